/*
 * Status listener that SuperBrowserMainUi passes to IapHelper. Both the active and inactive
 * callbacks call the same SuperBrowserMainUi hook. onActive also reads a remote config integer
 * (default 0) and FeatureState.
 */
package com.selvivo.browser.main;

import unnamed.FeatureState;
import unnamed.IapHelper;
import unnamed.RemoteConfig;
import unnamed.StringDecoder;

final class SuperBrowserMainUi$14 implements IapHelper.StatusListener {
    final SuperBrowserMainUi this$0;

    SuperBrowserMainUi$14(SuperBrowserMainUi superBrowserMainUi) {
        this.this$0 = superBrowserMainUi;
    }

    @Override
    public final void onActive() {
        SuperBrowserMainUi.access$12200(this.this$0);
        if (RemoteConfig.getInt(StringDecoder.decode(""), 0) != 0 && FeatureState.isEnabled()) {
        }
    }

    @Override
    public final void onInactive() {
        SuperBrowserMainUi.access$12200(this.this$0);
    }
}
