/*
 * Shows a toast whose message ends in a settings phrase drawn in the main color. Tapping the
 * message opens the privacy settings screen and turns this toast off in BrowserSettings.
 * initContent builds the styled text first and then attaches the click handler to the same
 * TextView.
 */
package com.selvivo.browser.download_v2.widgets;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.R;
import com.selvivo.browser.widgets.toast.ViewToast;

import defPackage.PrivacySettingActivity;

import unnamed.BrowserSettings;
import unnamed.StringDecoder;

public class PrivacyDownloadToast extends ViewToast {

    private TextView messageView;

    public PrivacyDownloadToast(Activity activity) {
        super(activity, R.layout.privacy_download_toast);
    }

    @Override
    public final void initContent() {
        messageView = (TextView) findViewById(R.id.permission_message);
        String postfix = getResources().getString(R.string.privacy_download_settings);
        String message = getResources().getString(R.string.privacy_download_message)
                + StringDecoder.decode("EQ==") + postfix;
        // The span starts at the first match of the separator string. That is the appended
        // separator unless the base message already contains it. The color then runs to the end of
        // the text, covering the separator and the settings phrase.
        int spanIndex = message.indexOf(StringDecoder.decode("EQ=="));
        SpannableString content = new SpannableString(message);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_main_color)),
                spanIndex, message.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        messageView.setText(content);

        messageView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(activity, PrivacySettingActivity.class);
                activity.startActivity(intent);
                BrowserSettings.getInstance().setPrivacyDownloadToastEnabled(false);
            }
        });
    }
}
