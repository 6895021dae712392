/*
 * Places an out-stream video ad, taken from the placement's ad request by id, into a ViewGroup
 * that the caller supplies, such as one from getAdView. bindTo loads and renders the unit once and
 * sizes its view to the full device width at the video's aspect ratio plus a footer. It then moves
 * the view into the group and sets boundToParent; further bindTo calls do nothing until unbindFrom
 * clears the group and the flag.
 */
package com.calsavex.ads.containers;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calsavex.ads.Controller;
import com.calsavex.ads.Placement;
import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.ads.OutStreamVideo;
import com.calsavex.ads.exceptions.AdViewException;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;

import unnamed.StringDecoder;

public class OutStreamVideoAdContainer {
    private Context context;
    private Placement placement;
    private AdUnit adUnit;
    private View view;
    private String requestId;
    private boolean boundToParent;

    /**
     * Footer height in dp-style units, passed through getPxToDp and added below the video area.
     */
    public static int FOOTER_HEIGHT = 60;

    public OutStreamVideoAdContainer(Context context, Placement placement, String requestId) {
        this.context = context;
        this.requestId = requestId;
        this.placement = placement;
        this.boundToParent = false;
    }

    /**
     * Accepts only OutStreamVideo units; a null unit leaves adUnit and view unchanged.
     * DioSdkInternalException and AdViewException from rendering are logged, and view then stays
     * null.
     */
    private void loadAd(AdUnit adUnit) throws DioSdkException {
        if (adUnit != null) {
            if (!(adUnit instanceof OutStreamVideo)) {
                throw new DioSdkException(StringDecoder.decode(""));
            }

            this.adUnit = adUnit;

            try {
                if (!this.adUnit.hasBeenRendered()) {
                    this.adUnit.render(context);
                }
                this.view = ((OutStreamVideo) this.adUnit).getView();
            } catch (DioSdkInternalException e) {
                Log.e(StringDecoder.decode(""), e.getLocalizedMessage());
            } catch (AdViewException e) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns a full-width, wrap-content RelativeLayout that can serve as the group passed to
     * bindTo.
     */
    public static RelativeLayout getAdView(Context context) {
        RelativeLayout container = new RelativeLayout(context);
        container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return container;
    }

    public void bindTo(ViewGroup adContainer) {

        // Stops a second attach while the view is still bound; unbindFrom clears the flag.
        if (boundToParent) {
            return;
        }

        try {
            AdUnit ad = placement.getAdRequestById(requestId).getAdProvider().getAd();
            loadAd(ad);
        } catch (DioSdkException e) {
            Log.e(this.getClass().getSimpleName(), e.getLocalizedMessage());
        }

        if (adUnit != null && view != null) {
            int pxWidth = Controller.getInstance().deviceDescriptor.getPxWidth();
            // Example: a 640x360 video on a 1080 px wide screen gives 360 / 640 * 1080 = 607 px
            // after the int cast, plus the converted footer height.
            int height = (int) ((float) adUnit.getHeight() / adUnit.getWidth() * pxWidth) + AdUnit.getPxToDp(FOOTER_HEIGHT);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pxWidth, height);
            view.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams) containerParams).addRule(RelativeLayout.CENTER_IN_PARENT);

            // The caller's group is itself set to full width and wrap-content height, centred in
            // its parent.
            adContainer.setLayoutParams(containerParams);
            // The view is detached from any earlier parent because Android lets a view have only
            // one parent.
            ViewGroup oldParent = (ViewGroup) view.getParent();
            if (oldParent != null) {
                oldParent.removeView(view);
            }
            adContainer.addView(view);
            boundToParent = true;
        }
    }

    public boolean isBoundToParent() {
        return this.boundToParent;
    }

    /**
     * Empties the whole group and clears the flag even when the group is null, so the next bindTo
     * attaches the view again.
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
