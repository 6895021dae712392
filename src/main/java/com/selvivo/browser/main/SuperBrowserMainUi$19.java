package com.selvivo.browser.main;

import android.view.View;

import unnamed.EventReporter;
import unnamed.StringDecoder;

final class SuperBrowserMainUi$19 implements View.OnClickListener {
    final SuperBrowserMainUi val$a;

    SuperBrowserMainUi$19(SuperBrowserMainUi superBrowserMainUi) {
        this.val$a = superBrowserMainUi;
    }

    @Override
    public final void onClick(View v) {
        this.val$a.bannerView.setVisibility(8);
        EventReporter.report(StringDecoder.decode(""));
    }
}
