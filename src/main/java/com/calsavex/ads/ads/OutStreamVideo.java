/*
 * Shows a VAST video ad in a cover layout that the app places in its own content, and drives
 * playback from how much of the player is on screen. preload reads the media entry from the VAST
 * data, downloads that file with FileLoader and reports the result to every preload listener.
 * render then builds and colors the cover layout, puts the player view inside it, starts
 * viewability tracking and begins playback from the file. getView only works after render has run.
 * The completion listener added in setVideoFeatures slides the layout away, removes it from its
 * parent and closes the ad.
 */
package com.calsavex.ads.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsavex.ads.Controller;
import com.calsavex.ads.OutStreamVideoPlacement;
import com.calsavex.ads.R;
import com.calsavex.ads.ads.components.VideoPlayer;
import com.calsavex.ads.ads.components.ViewabilityMeasurer;
import com.calsavex.ads.ads.supers.InfeedAdInterface;
import com.calsavex.ads.ads.supers.VastAd;
import com.calsavex.ads.ads.tools.FileLoader;
import com.calsavex.ads.containers.OutStreamVideoCoverLayout;
import com.calsavex.ads.exceptions.AdViewException;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import unnamed.StringDecoder;

public class OutStreamVideo extends VastAd implements InfeedAdInterface {
    /**
     * Created with the object rather than in render, so close can stop it even when render never
     * ran.
     */
    private ViewabilityMeasurer viewabilityMeasurer = new ViewabilityMeasurer(50L);
    private OutStreamVideoCoverLayout coverLayout;

    public OutStreamVideo(String placementId, JSONObject data, JSONObject options) {
        super(placementId, data, options);
    }

    public void close() {
        super.close();
        // Stopping tracking here keeps viewability callbacks from pausing or resuming the player
        // after the ad is closed.
        if (viewabilityMeasurer != null) {
            viewabilityMeasurer.stopTracking();
        }
    }

    public View getView() throws AdViewException {
        // Fails until render has set both player and coverLayout, and also once the layout is
        // collapsed.
        if (player == null || coverLayout == null || coverLayout.isCollapsed()) throw new AdViewException();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirect(clickUrl);
            }
        };
        // Both learn-more buttons share one listener that redirects to clickUrl, and each call to
        // getView sets it again.
        coverLayout.learnMore.setOnClickListener(listener);
        coverLayout.learnMoreCollapsed.setOnClickListener(listener);

        return coverLayout;

    }

    public ViewabilityMeasurer getViewablityMeasurer() {
        return viewabilityMeasurer;
    }

    public void leave() {
        if (coverLayout != null) {
            if (getPlayer() != null) {
                // A collapsed layout is left as it is, so only an expanded one stops its player.
                if (!coverLayout.isCollapsed()) {
                    getPlayer().stop();
                }
            }
        }
    }

    public void preload() {
        try {
            // A parse failure is only printed; the null check below then reports the error to the
            // listeners.
            parseMediaFile();
        } catch (DioSdkInternalException e) {
            e.printStackTrace();
        }

        // With no media data every preload listener gets onError and nothing is downloaded.
        if (videoData == null) {
            for (OnPreloadListener preloadListener : preloadListeners)
                preloadListener.onError();
            return;
        }
        url = videoData.optString(StringDecoder.decode(""));

        FileLoader loader = new FileLoader(url);

        loader.setListener(new FileLoader.OnLoadedListener() {
            @Override
            public void onLoadError() {
                for (OnPreloadListener preloadListener : preloadListeners)
                    preloadListener.onError();

                Controller.getInstance().logMessage(StringDecoder.decode(""), 3, StringDecoder.decode(""));
            }

            @Override
            public void onLoaded() {
                Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
                Controller.getInstance().logMessage(StringDecoder.decode(""), 3, StringDecoder.decode(""));

                for (OnPreloadListener preloadListener : preloadListeners)
                    preloadListener.onLoaded();
            }
        });

        loader.exec();
        // Runs right after exec returns, whatever the download's outcome.
        callMetricAdLoad();
    }

    public void reenter() {
        // Playback restarts only when a player exists and is not in the Playing state, so a
        // playing video is not restarted.
        if ((getPlayer() != null) && (getPlayer().state != VideoPlayer.PlayerState.Playing)) {
            playFromFile();
        }
    }

    public void render(Context context) throws DioSdkInternalException {
        this.context = new WeakReference<>(context);

        // The player must be built here before the cover layout receives its view below.
        renderAdComponents();

        coverLayout = createCoverLayout(placementId);

        // Snapping defaults to on: a missing key gives 1, and any other stored value, such as 0,
        // turns it off.
        int snapTo = data.optInt(StringDecoder.decode(""), 1);
        coverLayout.setSnap(snapTo == 1);

        // Index 0 puts the player below the cover's other children, so the buttons and text draw
        // on top of the video.
        coverLayout.addView(player.getView(), 0);
        player.setupLayoutForFrameless();
        beenRendered = true;

        viewabilityMeasurer.addOnViewabilityChangeListener(new ViewabilityMeasurer.OnViewabilityChangeListener() {
            @Override
            public void onViewabilityChange(int viewability, ViewabilityMeasurer.POSISTION position) {
                // The bound is strict: 50 counts as hidden and 51 as visible.
                boolean isVisible = viewability > 50;
                player.setVisible(isVisible);

                if (isVisible) {
                    // The impression is recorded once, guarded by impressed, and only when
                    // viewability also reaches the controller's tracking percent.
                    if (!impressed && viewability >= Controller.getInstance().getImpTrackingPercent()) {
                        markImpressed();
                        registerMRCImpression(viewabilityMeasurer, 2000);
                    }

                    // Resuming also needs the measurer's last reading above 50, not just the value
                    // passed to this callback.
                    if (!player.isPlaying() && viewabilityMeasurer.getLastViewability() > 50) {
                        player.resume();
                    }
                } else if (player.isPlaying()) {
                    player.pause();
                }
            }
        });

        viewabilityMeasurer.track(player.getView());

        // Tracking is registered before playback starts, so the first viewability change can
        // already pause or resume the player.
        playFromFile();
    }

    public void setVideoFeatures() {
        // The first feature takes its value from the ad data and defaults to false; the other five
        // are fixed.
        player.setFeature(StringDecoder.decode(""), data.optBoolean(StringDecoder.decode(""), false));
        player.setFeature(StringDecoder.decode(""), true);
        player.setFeature(StringDecoder.decode(""), true);
        player.setFeature(StringDecoder.decode(""), false);
        player.setFeature(StringDecoder.decode(""), true);
        player.setFeature(StringDecoder.decode(""), true);

        player.addOnCompleteListener(new VideoPlayer.OnCompletionListener() {
            @Override
            public void onComplete() {
                if (eventListener != null) eventListener.onAdCompleted(OutStreamVideo.this);

                Runnable remover = new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup coverLayoutParent = (ViewGroup) coverLayout.getParent();
                        if (coverLayoutParent != null) coverLayoutParent.removeView(coverLayout);
                    }
                };
                // From API 16 the layout slides up by its own height over 500 ms and is removed
                // when the animation ends; older versions remove it at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    coverLayout.animate().withEndAction(remover).y(coverLayout.getY() - coverLayout.getHeight()).setDuration(500).start();
                } else remover.run();

                // close runs right away, before the slide-out animation has finished.
                close();
            }
        });
    }

    /**
     * The format argument is not read; an OutStreamVideo is always returned with a fixed format.
     */
    static AdUnit create(String format, String placementId, JSONObject data, JSONObject options) {
        AdUnit result = new OutStreamVideo(placementId, data, options);
        result.setFormat(StringDecoder.decode(""));

        return result;
    }

    private static OutStreamVideoCoverLayout createCoverLayout(String placementId) {
        // Inflated with a null parent; the views that host the ad attach it later.
        OutStreamVideoCoverLayout coverLayout = (OutStreamVideoCoverLayout) LayoutInflater.from(Controller.getInstance().getContext()).inflate(R.layout.ad_item_layout, null);

        coverLayout.initChildren();

        int textColor;
        int collapsedBackgroundColor;
        int expandedBackgroundColor;
        try {
            OutStreamVideoPlacement cfg = ((OutStreamVideoPlacement) (Controller.getInstance().getPlacement(placementId)));

            textColor = cfg.getTextColor();
            expandedBackgroundColor = cfg.getExpandedBackgroundColor();
            collapsedBackgroundColor = cfg.getCollapsedBackgroundColor();
        } catch (DioSdkException e) {
            e.printStackTrace();

            textColor = OutStreamVideoPlacement.DEFAULT_TEXT_COLOR;
            expandedBackgroundColor = OutStreamVideoPlacement.DEFAULT_EXPANDED_BACKGROUND_COLOR;
            collapsedBackgroundColor = OutStreamVideoPlacement.DEFAULT_COLLAPSED_BACKGROUND_COLOR;
        }

        ((TextView) coverLayout.findViewById(R.id.advertisement_text)).setTextColor(textColor);
        ((TextView) coverLayout.findViewById(R.id.sponsored_text)).setTextColor(textColor);
        ((TextView) coverLayout.findViewById(R.id.learn_more_btn)).setTextColor(textColor);
        ((TextView) coverLayout.findViewById(R.id.learn_more_btn_collapsed)).setTextColor(textColor);

        // Order matters: the expanded color is the first layer and the collapsed color the second,
        // so the transition starts out showing the expanded background.
        Drawable[] colorDrawables = {
                new ColorDrawable(expandedBackgroundColor),
                new ColorDrawable(collapsedBackgroundColor)
        };

        TransitionDrawable bg = new TransitionDrawable(colorDrawables);
        coverLayout.setBackgroundDrawable(bg);

        return coverLayout;
    }
}
