/*
 * A guide item row that inflates its layout into itself and offers setters for its title text and
 * image resource.
 */
package com.selvivo.browser.videodownload.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

import unnamed.StringCodec;

public class HowDownloadGuidItemView extends LinearLayout {
    private TextView titleView;
    private ImageView iconView;
    private static String logTag = StringCodec.decode("");
    private static boolean guideShown;
    public HowDownloadGuidItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.how_download_guide_item_view, this);
        // The views are looked up once, right after inflation, so the setters work only if the
        // layout holds both ids.
        titleView = (TextView)findViewById(R.id.hd_guide_title);
        iconView = (ImageView)findViewById(R.id.hd_guide_img);
    }

    public void setTitle(String titleText){
        titleView.setText(titleText);
    }

    public void setImage(int resId){
        iconView.setImageResource(resId);
    }
}
