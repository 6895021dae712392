package com.selvivo.browser.main;

import android.app.Activity;
import android.os.Bundle;

/** The launcher: hosts the browser's main UI on the page the launch intent names. */
public class BrowserActivity extends Activity {
    SuperBrowserMainUi ui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getDataString();
        ui = new SuperBrowserMainUi(this, url != null ? url : "about:blank");
    }
}
