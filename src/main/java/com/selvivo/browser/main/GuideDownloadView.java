/*
 * Guide panel that inflates a title, an image, a Lottie animation and a description, and lets
 * callers fill them in. The image and animation are made visible only when their setters run. The
 * container field is public so outside code can work with that part of the layout directly.
 */
package com.selvivo.browser.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.selvivo.browser.R;

import unnamed.StringDecoder;

public class GuideDownloadView extends LinearLayout {
    private static final String lookupKey = StringDecoder.decode("");
    private TextView titleView;
    private ImageView imageView;
    private LottieAnimationView lottieView;
    private TextView descriptionView;

    public ViewGroup container;

    public GuideDownloadView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.guide_download_view, this);
        this.titleView = (TextView) findViewById(R.id.title);
        this.imageView = (ImageView) findViewById(R.id.image);
        this.lottieView = (LottieAnimationView) findViewById(R.id.lottie_image);
        this.descriptionView = (TextView) findViewById(R.id.description);
        // Exposed without a getter. Callers use it directly, so changing the layout id or type
        // affects them.
        this.container = (ViewGroup) findViewById(R.id.container);
    }

    public void setTitle(String text) {
        this.titleView.setText(text);
    }

    public void setLottiePosition(int pos) {
        // Visibility is set before the asset is chosen. The animation view stays visible when pos
        // is not 0, 1 or 2, and also when loading throws.
        this.lottieView.setVisibility(View.VISIBLE);
        try {
            // Each position picks its own animation file and image-assets folder. A position
            // outside 0–2 changes nothing, so any earlier animation stays.
            if (pos == 0) {
                this.lottieView.setAnimation(StringDecoder.decode(""));
                this.lottieView.setImageAssetsFolder(StringDecoder.decode(""));
            } else if (pos == 1) {
                this.lottieView.setAnimation(StringDecoder.decode(""));
                this.lottieView.setImageAssetsFolder(StringDecoder.decode(""));
            } else if (pos == 2) {
                this.lottieView.setAnimation(StringDecoder.decode(""));
                this.lottieView.setImageAssetsFolder(StringDecoder.decode(""));
            }
        } catch (Exception e) {
            // Errors from loading the animation are printed and swallowed, so callers never see a
            // failed load.
            e.printStackTrace();
        }
    }

    public void setImage(int resId) {
        // Made visible on each call, so a layout that hides the image by default shows it once a
        // resource is set.
        this.imageView.setVisibility(View.VISIBLE);
        this.imageView.setImageResource(resId);
    }

    public void setDescriptionText(String text) {
        this.descriptionView.setText(text);
    }
}
