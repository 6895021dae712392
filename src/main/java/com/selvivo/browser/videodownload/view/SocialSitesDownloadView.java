/*
 * A plain FrameLayout built from code with a context; it adds no children or behavior.
 */
package com.selvivo.browser.videodownload.view;

import android.content.Context;
import android.widget.FrameLayout;

public class SocialSitesDownloadView extends FrameLayout {
    public SocialSitesDownloadView(Context context) {
        super(context);
    }
}
