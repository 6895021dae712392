/*
 * Places an in-feed ad, taken from the placement's ad request by id, into a ViewGroup that the
 * caller supplies, such as one made by getAdView. bindTo loads and renders the unit once and sizes
 * its view from the InfeedPlacement's full-width and frameless flags. It then moves the view into
 * the group and sets boundToParent, so further bindTo calls do nothing until unbindFrom clears the
 * group and the flag. bindTo casts the placement, so it must be an InfeedPlacement.
 */
package com.calsavex.ads.containers;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calsavex.ads.Controller;
import com.calsavex.ads.InfeedPlacement;
import com.calsavex.ads.Placement;
import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.ads.supers.InfeedAdInterface;
import com.calsavex.ads.ads.supers.VideoAd;
import com.calsavex.ads.exceptions.AdViewException;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;

import unnamed.StringDecoder;

public class InfeedAdContainer {
    private Context context;
    private Placement placement;
    private AdUnit adUnit;
    private View view;
    private String requestId;
    private boolean boundToParent;


    public InfeedAdContainer(Context context, Placement placement, String requestId) {
        this.context = context;
        this.requestId = requestId;
        this.placement = placement;
        this.boundToParent = false;
    }

    /**
     * Accepts any unit that implements InfeedAdInterface; a null unit leaves adUnit and view
     * unchanged. Only DioSdkInternalException and AdViewException from rendering are caught and
     * logged, and view then stays null.
     */
    private void loadAd(AdUnit adUnit) throws DioSdkException {
        if (adUnit != null) {
            if (!(adUnit instanceof InfeedAdInterface)) {
                throw new DioSdkException(StringDecoder.decode(""));
            }

            this.adUnit = adUnit;

            try {
                if (!this.adUnit.hasBeenRendered()) {
                    this.adUnit.render(context);
                }
                this.view = ((InfeedAdInterface) this.adUnit).getView();
            } catch (DioSdkInternalException e) {
                Log.e(this.getClass().getSimpleName(), e.getLocalizedMessage());
            } catch (AdViewException e) {
                Log.e(this.getClass().getSimpleName(), StringDecoder.decode(""));
            }

        }
    }

    /**
     * Builds a full-width, wrap-content RelativeLayout that can be passed to bindTo as the ad's
     * group.
     */
    public static RelativeLayout getAdView(Context context) {
        RelativeLayout container = new RelativeLayout(context);
        container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return container;
    }

    public void bindTo(ViewGroup adContainer) {

        // Prevents adding the view a second time while it is attached; unbindFrom resets the flag.
        if (boundToParent) {
            return;
        }

        try {
            AdUnit ad = this.placement.getAdRequestById(requestId).getAdProvider().getAd();
            loadAd(ad);
        } catch (DioSdkException e) {
            Log.e(this.getClass().getSimpleName(), e.getLocalizedMessage());
        }

        // Nothing is attached and boundToParent stays false, so a later bindTo tries again.
        if (adUnit == null || view == null) { return; }

        boolean isFullWidth = ((InfeedPlacement) this.placement).isFullWidth();
        boolean isFrameless = ((InfeedPlacement) this.placement).isFrameless();

        RelativeLayout.LayoutParams layoutParams;

        // Full width uses the device pixel width. Frameless video keeps its own aspect ratio: a
        // 640x360 unit on a 1080 px screen gives 1080 * 0.5625 = 607 px high. Every other ad uses
        // the fixed ratio instead: 1080 * 0.8333333 = 899 px after the int cast.
        if (isFullWidth) {
            int pxWidth = Controller.getInstance().deviceDescriptor.getPxWidth();
            int fullHeight;

            if (isFrameless && this.adUnit instanceof VideoAd) {
                float heightMult = (float) this.adUnit.getHeight() / this.adUnit.getWidth();
                fullHeight = (int) (pxWidth * heightMult);
            } else {
                fullHeight = (int) (pxWidth * 0.8333333F);
            }
            layoutParams = new RelativeLayout.LayoutParams(pxWidth,fullHeight);
        } else {
            // When the ad is not full width, the box is 300 by 250 passed through getPxToDp,
            // whatever the ad type.
            if (isFrameless && this.adUnit instanceof VideoAd) {
                layoutParams = new RelativeLayout.LayoutParams(AdUnit.getPxToDp(300),
                        AdUnit.getPxToDp(250));
            } else {
                layoutParams = new RelativeLayout.LayoutParams(AdUnit.getPxToDp(300),
                        AdUnit.getPxToDp(250));
            }
        }

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.view.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout.LayoutParams) containerParams).addRule(RelativeLayout.CENTER_IN_PARENT);

        // The caller's group is also changed, to full width and wrap-content height, centred in
        // its own parent.
        adContainer.setLayoutParams(containerParams);
        ViewGroup oldParent = (ViewGroup) this.view.getParent();
        if (oldParent != null) {
            oldParent.removeView(this.view);
        }
        adContainer.addView(this.view);
        // Set only after the view is attached, so every early return above leaves the container
        // unbound.
        boundToParent = true;
    }

    public boolean isBoundToParent() {
        return this.boundToParent;
    }

    /**
     * Removes every child of the group, not just the ad view, and clears the flag even when the
     * group is null.
     */
    public void unbindFrom(ViewGroup adContainer) {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }

        boundToParent = false;
    }

    public void updateContext(Context context) {
        this.context = context;
    }
}
