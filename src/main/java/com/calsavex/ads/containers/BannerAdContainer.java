/*
 * Wraps a banner ad, taken from the placement's ad request with the stored id, in a new centred
 * RelativeLayout. createBanner fetches the ad, has loadAd check its type, render it once and take
 * its view, then sizes that view from the unit's width and height and moves it into the container.
 * getContainedView builds the container lazily and returns null while building keeps failing.
 * updateContext changes the context used by later renders and container creation.
 */
package com.calsavex.ads.containers;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calsavex.ads.Placement;
import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.ads.Banner;
import com.calsavex.ads.exceptions.DioSdkException;

import unnamed.StringDecoder;

public class BannerAdContainer {
    private Context context;
    private String requestId;
    private AdUnit adUnit;
    private View view;
    private Placement placement;
    /**
     * Stays null until createBanner completes; getContainedView relies on that null to decide
     * whether to build.
     */
    private RelativeLayout container;

    public BannerAdContainer(Context context, Placement placement, String requestId) {
        this.context = context;
        this.requestId = requestId;
        this.placement = placement;
    }

    /**
     * A null unit is ignored and leaves adUnit and view unchanged. A unit that is not a Banner
     * throws before any field changes. Render or view errors are only logged, so view can stay
     * null and createBanner then builds nothing.
     */
    private void loadAd(AdUnit adUnit) throws DioSdkException {
        if (adUnit != null) {
            if (!(adUnit instanceof Banner)) {
                throw new DioSdkException(StringDecoder.decode(""));
            }

            this.adUnit = adUnit;

            try {
                // Rendering happens once per unit, so a unit that was already rendered just hands
                // back its view.
                if (!this.adUnit.hasBeenRendered()) {
                    this.adUnit.render(context);
                }
                this.view = ((Banner) this.adUnit).getView();
            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), e.getLocalizedMessage());
            }

        }
    }

    public void createBanner() {
        try {
            // Any exception in this chain, including a missing request or the type check in
            // loadAd, is printed and ends the call with no container.
            AdUnit ad = placement.getAdRequestById(this.requestId).getAdProvider().getAd();
            loadAd(ad);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (adUnit != null && view != null) {
            int width = AdUnit.getPxToDp(adUnit.getWidth());
            int height = AdUnit.getPxToDp(adUnit.getHeight());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(layoutParams);

            container = new RelativeLayout(context);

            RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.setLayoutParams(containerLayoutParams);

            // An Android view can have only one parent, so it is detached from any earlier
            // container first; addView would throw otherwise.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
    }

    public View getContainedView() {
        if (this.container == null) {
            // Retried on each call while the container is null, so a later call can succeed once
            // the ad is available.
            createBanner();
        }

        return this.container;
    }

    /**
     * Only later renders and containers use the new context; a container already built keeps the
     * old one.
     */
    public void updateContext(Context context) {
        this.context = context;
    }
}
