/*
 * A fixed first guide item that inflates its layout into itself on construction and has no state
 * or setters.
 */
package com.selvivo.browser.videodownload.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.selvivo.browser.R;

public class HowDownloadGuideItemFirstView extends LinearLayout {

    public HowDownloadGuideItemFirstView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.how_download_guid_item_view_first, this);

    }
}
