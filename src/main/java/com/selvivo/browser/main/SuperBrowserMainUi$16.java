/*
 * Action listener for IapHelper. On confirm it calls the shared SuperBrowserMainUi hook and then
 * logs a stats event. On cancel it does nothing.
 */
package com.selvivo.browser.main;

import unnamed.IapHelper;
import unnamed.StatsLogger;
import unnamed.StringDecoder;

final class SuperBrowserMainUi$16 implements IapHelper.ActionListener {
    final SuperBrowserMainUi this$0;

    SuperBrowserMainUi$16(SuperBrowserMainUi superBrowserMainUi) {
        this.this$0 = superBrowserMainUi;
    }

    @Override
    public final void onConfirm() {
        SuperBrowserMainUi.access$12200(this.this$0);
        StatsLogger.logEvent(StringDecoder.decode(""));
    }

    @Override
    public final void onCancel() {
    }
}
