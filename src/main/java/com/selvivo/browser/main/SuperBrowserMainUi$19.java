/*
 * Click handler that dismisses SuperBrowserMainUi's banner and reports an event.
 */
package com.selvivo.browser.main;

import android.view.View;

import unnamed.EventReporter;
import unnamed.StringDecoder;

final class SuperBrowserMainUi$19 implements View.OnClickListener {
    final SuperBrowserMainUi ui;

    SuperBrowserMainUi$19(SuperBrowserMainUi superBrowserMainUi) {
        this.ui = superBrowserMainUi;
    }

    @Override
    public final void onClick(View v) {
        // GONE removes the banner from layout as well as hiding it. The report is sent after it is
        // hidden.
        this.ui.bannerView.setVisibility(View.GONE);
        EventReporter.report(StringDecoder.decode(""));
    }
}
