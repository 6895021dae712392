package com.selvivo.browser.videodownload.view;

import android.widget.FrameLayout;

public class SocialSitesDownloadView extends FrameLayout {
    protected SocialSitesDownloadView() {
        super(null);
    }
}
