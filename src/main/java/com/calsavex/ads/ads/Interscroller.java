/*
 * Builds the interscroller ad views: an HTML display ad and a VAST video ad. It also supplies
 * shared static helpers that build the header strip, the footer strip and a thin progress bar.
 * createAdUnit picks the ad class from the format string and stamps a fixed format value on it.
 * Each ad reads reveal, sticky, hold period and max acceleration values from its ad JSON. It
 * layers the header and footer over its root view, during preload for display and during render
 * for video, and feeds a ViewabilityMeasurer that drives impressions and events. After rendering,
 * callers move between two states with showHeaderAndRemoveFooter and releaseDwell; lockFooter and
 * addProgressBar set up those states.
 */
package com.calsavex.ads.ads;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsavex.ads.Controller;
import com.calsavex.ads.InterscrollerPlacement;
import com.calsavex.ads.R;
import com.calsavex.ads.ads.components.Container;
import com.calsavex.ads.ads.components.CustomVideoView;
import com.calsavex.ads.ads.components.OmController;
import com.calsavex.ads.ads.components.SafeWebView;
import com.calsavex.ads.ads.components.ViewabilityMeasurer;
import com.calsavex.ads.ads.supers.HtmlAd;
import com.calsavex.ads.ads.supers.InterscrollerAdInterface;
import com.calsavex.ads.ads.supers.VastAd;
import com.calsavex.ads.ads.tools.FileLoader;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.StringDecoder;

public class Interscroller {
    /**
     * Header height in dp when passed through dpToPx; the ad classes also pass it to
     * AdUnit.getPxToDp to offset content below the header.
     */
    public final static int HEADER_HEIGHT = 30;
    public final static int FOOTER_HEIGHT = 30;
    public final static int HEADER_FOOTER_TEXT_SIZE = 14;
    public final static int HEADER_FOOTER_TEXT_PADDING = 5;

    public final static String TAG = StringDecoder.decode("");
    public final static String SPONSORED = StringDecoder.decode("");
    /**
     * Label of the footer's first child, which both ad classes later fetch back as
     * scrollToContinue.
     */
    public final static String SCROLL_TO_CONTINUE_WITH_CONTENT = StringDecoder.decode("");
    public final static String TAP_TO_LEARN_MORE = StringDecoder.decode("");

    /**
     * Builds a transparent 30dp strip with FrameLayout params and top gravity. Inside it sits a
     * horizontal LinearLayout holding one bold, centered TextView, so only the text view's own
     * background colour is visible.
     */
    private static RelativeLayout createHeader(String placementId, String headerText) {
        Context context = Controller.getInstance().getContext().getApplicationContext();
        int headerTextColor = Color.WHITE;
        int headerBackgroundColor = InterscrollerPlacement.DEFAULT_HEADER_AND_FOOTER_BACKGROUND_COLOR;
        try {
            // Colours fall back to white text on the default background when the lookup throws
            // DioSdkException; the placement registered under this id is cast to
            // InterscrollerPlacement.
            InterscrollerPlacement interscrollerPlacement = (InterscrollerPlacement) Controller.getInstance().getPlacement(placementId);
            headerTextColor = interscrollerPlacement.getHeaderColor();
            headerBackgroundColor = interscrollerPlacement.getHeaderBackgroundColor();
        } catch (DioSdkException e) {
            e.printStackTrace();
        }
        // The container stays transparent and unpadded so the coloured text view alone defines
        // what the header looks like.
        RelativeLayout header = new RelativeLayout(context);
        header.setBackgroundColor(Color.TRANSPARENT);
        header.setPadding(0,0,0,0);
        FrameLayout.LayoutParams headerLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                dpToPx(HEADER_HEIGHT)
        );
        headerLayoutParams.gravity = Gravity.TOP;
        header.setLayoutParams(headerLayoutParams);

        TextView headerTextView = new TextView(context);
        headerTextView.setText(headerText);
        headerTextView.setTextSize(HEADER_FOOTER_TEXT_SIZE);
        headerTextView.setTypeface(null, Typeface.BOLD);
        headerTextView.setPadding(dpToPx(HEADER_FOOTER_TEXT_PADDING),
                dpToPx(HEADER_FOOTER_TEXT_PADDING),
                dpToPx(HEADER_FOOTER_TEXT_PADDING),
                dpToPx(HEADER_FOOTER_TEXT_PADDING));
        headerTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        headerTextView.setTextColor(headerTextColor);
        headerTextView.setBackgroundColor(headerBackgroundColor);
        RelativeLayout.LayoutParams headerTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        headerTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headerTextView.setLayoutParams(headerTextParams);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.setPadding(0,0,0,0);
        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        linearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        linearLayout.setLayoutParams(linearLayoutParams);

        linearLayout.addView(headerTextView);
        header.addView(linearLayout);
        return header;
    }

    /**
     * Builds a bottom-aligned, wrap-content strip whose first child is always the 30dp label text
     * view. For one format, a 125dp tap row is stacked above that label. Both ad classes read
     * getChildAt(0) as the scroll label, so the label must stay the first child added.
     */
    private static RelativeLayout createFooter(String placementId, String format) {
        Context context = Controller.getInstance().getContext().getApplicationContext();

        int footerTextColor = Color.WHITE;
        int footerBackgroundColor = InterscrollerPlacement.DEFAULT_HEADER_AND_FOOTER_BACKGROUND_COLOR;
        try {
            InterscrollerPlacement interscrollerPlacement = (InterscrollerPlacement) Controller.getInstance().getPlacement(placementId);
            footerTextColor = interscrollerPlacement.getFooterColor();
            footerBackgroundColor = interscrollerPlacement.getFooterBackgroundColor();
        } catch (DioSdkException e) {
            e.printStackTrace();
        }

        RelativeLayout footer = new RelativeLayout(context);
        footer.setBackgroundColor(Color.TRANSPARENT);
        footer.setGravity(Gravity.BOTTOM);
        RelativeLayout.LayoutParams footerLayoutParams = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        footerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        footer.setLayoutParams(footerLayoutParams);

        TextView footerTextView = new TextView(context);
        // RelativeLayout.ABOVE below needs a real id on the label. View.generateViewId exists only
        // from API 17, so older devices reuse a resource id value as the view id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            footerTextView.setId(View.generateViewId());
        } else {
            footerTextView.setId(R.string.footerTextId);
        }
        footerTextView.setText(SCROLL_TO_CONTINUE_WITH_CONTENT);
        footerTextView.setTextSize(HEADER_FOOTER_TEXT_SIZE);
        footerTextView.setTypeface(null, Typeface.BOLD);
        footerTextView.setPadding(dpToPx(HEADER_FOOTER_TEXT_PADDING),
                dpToPx(HEADER_FOOTER_TEXT_PADDING),
                dpToPx(HEADER_FOOTER_TEXT_PADDING),
                dpToPx(HEADER_FOOTER_TEXT_PADDING));
        footerTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        footerTextView.setTextColor(footerTextColor);
        footerTextView.setBackgroundColor(footerBackgroundColor);
        RelativeLayout.LayoutParams footerTextParams = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                dpToPx(FOOTER_HEIGHT)
        );
        footerTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        footerTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        footerTextView.setLayoutParams(footerTextParams);
        footer.addView(footerTextView);

        // Only this format gets the tap row; for every other format the footer holds just the
        // label.
        if (format.equals(StringDecoder.decode(""))) {
            LinearLayout tapToLearnLayout = new LinearLayout(context);
            // The fixed id lets the video ad's render find this row with findViewById and attach
            // its click redirect.
            tapToLearnLayout.setId(R.string.tapToLearnMoreLayout);
            tapToLearnLayout.setOrientation(LinearLayout.HORIZONTAL);
            tapToLearnLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            // View.setBackground exists only from API 16, so older devices show the row without
            // the gradient.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tapToLearnLayout.setBackground(Controller.getInstance().getContext().getResources().getDrawable(R.drawable.gray_gradient));
            }
            // The 60dp top padding inside a 125dp row pushes the icon and text toward the bottom,
            // next to the label. The horizontal 5 is in raw pixels, not dp.
            tapToLearnLayout.setPadding(5, dpToPx(60), 5, 0);
            RelativeLayout.LayoutParams tapToLearnLayoutParams = new RelativeLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(125)
            );
            tapToLearnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Stacks the row directly above the label by the id set earlier, so the label is not
            // covered.
            tapToLearnLayoutParams.addRule(RelativeLayout.ABOVE, footerTextView.getId());
            tapToLearnLayout.setLayoutParams(tapToLearnLayoutParams);

            ImageView tapToLearnImageView = new ImageView(context);
            tapToLearnImageView.setImageResource(R.drawable.ic_tap);
            tapToLearnImageView.setBackgroundColor(Color.TRANSPARENT);

            TextView tapToLearnTextView = new TextView(context);
            tapToLearnTextView.setText(TAP_TO_LEARN_MORE);
            tapToLearnTextView.setTextSize(15);
            tapToLearnTextView.setTypeface(null, Typeface.BOLD);
            tapToLearnTextView.setPadding(dpToPx(HEADER_FOOTER_TEXT_PADDING),
                    dpToPx(HEADER_FOOTER_TEXT_PADDING),
                    dpToPx(HEADER_FOOTER_TEXT_PADDING),
                    dpToPx(HEADER_FOOTER_TEXT_PADDING));
            tapToLearnTextView.setGravity(Gravity.START);
            tapToLearnTextView.setTextColor(Color.WHITE);
            tapToLearnTextView.setBackgroundColor(Color.TRANSPARENT);

            LinearLayout innerTapTextLayout = new LinearLayout(context);
            // Alpha set on the wrapper dims the icon and the text together to half opacity.
            innerTapTextLayout.setAlpha(0.5f);
            innerTapTextLayout.addView(tapToLearnImageView);
            innerTapTextLayout.addView(tapToLearnTextView);
            tapToLearnLayout.addView(innerTapTextLayout);
            footer.addView(tapToLearnLayout);
        }

        return footer;
    }

    /**
     * Builds a horizontal progress bar at zero progress, tinted white, 4dp tall and
     * bottom-aligned. It starts GONE, so whoever adds it must make it visible and update its
     * progress.
     */
    public static ProgressBar initProgressBar() {
        Context context = Controller.getInstance().getContext().getApplicationContext();
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);


        progressBar.setProgress(0);
        // Tint lists exist only from API 21; older versions multiply a white colour filter onto
        // the progress drawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
        } else {
            progressBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }

        FrameLayout.LayoutParams progressLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Gravity only takes effect in a FrameLayout parent; the video ad adds a bottom rule
        // instead.
        progressLayoutParams.gravity = Gravity.BOTTOM;
        progressLayoutParams.height = dpToPx(4);
        progressBar.setLayoutParams(progressLayoutParams);
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setVisibility(RelativeLayout.GONE);

        return progressBar;
    }

    /**
     * Maps three format strings to InterscrollerDisplayAd and one to InterscrollerVideoAd, then
     * overwrites each ad's format with a fixed value per class. Any other format returns null, so
     * callers must handle a null ad.
     */
    static AdUnit createAdUnit(String adFormat, String placementId, JSONObject rawAd, JSONObject params) {
        AdUnit ad = null;
        if (adFormat.equals(StringDecoder.decode(""))
                || adFormat.equals(StringDecoder.decode(""))
                || adFormat.equals(StringDecoder.decode(""))) {
            ad = new InterscrollerDisplayAd(placementId, rawAd, params);
            ad.setFormat(StringDecoder.decode(""));
        } else if (adFormat.equals(StringDecoder.decode(""))) {
            ad = new InterscrollerVideoAd(placementId, rawAd, params);
            ad.setFormat(StringDecoder.decode(""));
        }

        return ad;
    }

    /**
     * Multiplies dp by the display density and truncates. For example, 30dp at density 2.0 gives
     * 60px, and 5dp at density 1.5 gives 7.5, truncated to 7.
     */
    private static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Controller.getInstance().getContext().getResources().getDisplayMetrics());
    }

    /**
     * HTML interscroller ad. Its header and footer are added during preload, impressions are wired
     * up in render, and the two scroll states are applied by moving the web view together with the
     * strips.
     */
    public static class InterscrollerDisplayAd extends HtmlAd implements InterscrollerAdInterface {
        public static final String TAG = StringDecoder.decode("");
        /**
         * Target width-to-height ratio of the web view, about 2:3, used when fixedAspectRatio is
         * on.
         */
        public static final double BASE_ASPECT_RATIO = 0.6666;

        private RelativeLayout headerLayout;
        private RelativeLayout footerLayout;
        private TextView scrollToContinue;
        private ProgressBar progressBar;
        /**
         * Public field that lockFooter also writes; preload sets it to true once the footer is
         * built.
         */
        public boolean isFooterLocked;
        private ViewabilityMeasurer viewabilityMeasurer;

        /**
         * The fields from reveal to fixedAspectRatio are read once from the ad JSON in the
         * constructor. Only sticky can change later, through setSticky, and it decides
         * impressions, label visibility, header text and whether a progress bar is made.
         */
        private boolean reveal;
        private boolean sticky;
        private int holdPeriod;
        private int maxAcceleration;
        private boolean fixedAspectRatio;

        public InterscrollerDisplayAd(String placementId, JSONObject data, JSONObject params) {
            super(placementId, data, params);
            // Each ad gets its own measurer; render attaches the listener and starts tracking, and
            // close stops it.
            viewabilityMeasurer = new ViewabilityMeasurer(5L);
            reveal = data.optBoolean(StringDecoder.decode(""), false);
            sticky = data.optBoolean(StringDecoder.decode(""), false);
            holdPeriod = data.optInt(StringDecoder.decode(""), 0);
            maxAcceleration = data.optInt(StringDecoder.decode(""), 0);
            // Unlike the other flags, a missing key here means fixed-ratio layout is on.
            this.fixedAspectRatio = data.optBoolean(StringDecoder.decode(""), true);
        }

        @Override
        public void setupContainerFeatures() {
        }

        /**
         * WebView.setInitialScale takes a percentage, so the ad height is used directly as the
         * zoom percent. A height of 0 leaves WebView's default, and negative heights skip the
         * call.
         */
        @Override
        public void scaleWebivew() {
            int height = getHeight();
            if (height >= 0) {
                this.webView.setInitialScale(height);
            }
        }

        /**
         * Without a fixed ratio, only a top margin equal to the header offset is set. Otherwise,
         * width 1080 and actualHeight 1920 give a ratio of 0.5625, which is below 0.6666. That
         * yields a full-width web view 1080 / 0.6666 ≈ 1620 tall, centred vertically with half the
         * header as margin (30 / 2 = 15 before conversion).
         */
        @Override
        public void adjustLayoutSize(int actualHeight) {
            if (!fixedAspectRatio) {
                ((FrameLayout.LayoutParams) this.webView.getLayoutParams()).topMargin = AdUnit.getPxToDp(HEADER_HEIGHT);
            } else {
                FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) this.webView.getLayoutParams());
                double deviceWidth = Controller.getInstance().deviceDescriptor.getPxWidth();
                double currentAspectRatio = deviceWidth / actualHeight;
                if (currentAspectRatio < BASE_ASPECT_RATIO) {
                    layoutParams.height = (int) (deviceWidth / BASE_ASPECT_RATIO);
                    layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.topMargin = AdUnit.getPxToDp(HEADER_HEIGHT / 2);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                } else {
                    layoutParams.height = actualHeight - AdUnit.getPxToDp(HEADER_HEIGHT);
                    layoutParams.width = (int) (layoutParams.height * BASE_ASPECT_RATIO);
                    layoutParams.topMargin = AdUnit.getPxToDp(HEADER_HEIGHT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                }
            }
        }

        @Override
        public void useCustomClose(boolean should) {
            //do nothing
        }

        @Override
        public boolean isReadyToPlay(Context context) {
            // Readiness depends only on SafeWebView's check for the WebView package, not on the ad
            // content.
            return SafeWebView.isWebViewPackageExisted(context);
        }

        public Container getContainer() {
            return this.container;
        }

        @Override
        public View getView() {
            // The container layout is the view tracked for viewability and collapsed to zero
            // height on close.
            return this.container.getLayout();
        }

        @Override
        public String getPlacementType() {
            return this.placementType;
        }

        @Override
        public int getMaxAcceleration() {
            return this.maxAcceleration;
        }

        @Override
        public int getHoldPeriod() {
            return this.holdPeriod;
        }

        @Override
        public boolean isReveal() {
            return this.reveal;
        }

        @Override
        public void setSticky(boolean sticky) {
            this.sticky = sticky;
        }

        @Override
        public boolean isSticky() {
            return this.sticky;
        }

        @Override
        public RelativeLayout getHeaderLayout() {
            return this.headerLayout;
        }

        @Override
        public RelativeLayout getFooterLayout() {
            return this.footerLayout;
        }

        @Override
        public boolean isFooterLocked() {
            return this.isFooterLocked;
        }

        @Override
        public void lockFooter(boolean should) {
            this.isFooterLocked = should;
        }

        @Override
        public TextView getScrollToContinue() {
            return this.scrollToContinue;
        }

        /**
         * Creates the bar once, then removes it from any earlier parent before adding it to
         * adLayout. Adding a view that already has a parent throws IllegalStateException. Repeated
         * calls therefore move the same bar to the top of adLayout's child order.
         */
        @Override
        public ProgressBar addProgressBar() {

            if (progressBar == null) {
                progressBar = initProgressBar();
            }

            ViewGroup parent = (ViewGroup) progressBar.getParent();
            if (parent != null){
                parent.removeView(progressBar);
            }

            adLayout.addView(progressBar);

            return progressBar;
        }

        @Override
        public ViewabilityMeasurer getViewablityMeasurer() {
            return this.viewabilityMeasurer;
        }

        /**
         * The context is held weakly so the ad does not keep an Activity alive. All viewability
         * wiring waits for the container's open callback.
         */
        @Override
        public void render(Context context) {
            this.context = new WeakReference<Context>(context);
            renderComponents(context);
            container.setOnOpenListener(new Container.OnOpenListener() {
                @Override
                public void onOpen() {
                    // Until the ad is marked impressed, each open builds an OM session over the
                    // web view, passing the footer and progress bar views with it. It then
                    // notifies the impression listener and starts viewability tracking on the
                    // container layout.
                    if (!impressed) {
                        setOmAdSession(OmController.getInstance().createHtmlAdSession(webView, new View[]{footerLayout, progressBar}));
                        if (impressionListener != null) {
                            impressionListener.onView();
                        }
                        viewabilityMeasurer.addOnViewabilityChangeListener(new ViewabilityMeasurer.OnViewabilityChangeListener() {
                            @Override
                            public void onViewabilityChange(int percent, ViewabilityMeasurer.POSISTION position) {
                                // Every sample is collected and also forwarded as an event
                                // carrying a two-element array of percent and position.
                                collectAndTriggerEvent(percent);
                                triggerEvent(StringDecoder.decode(""), new JSONArray().put(percent).put(position));
                                // Impressions come only from non-sticky ads. For example, with a
                                // threshold of 50, a sample of 60 marks the ad once, and
                                // registerMRCImpression then runs with 1000. The impressed flag
                                // stops later samples from repeating this.
                                if (percent >= Controller.getInstance().getImpTrackingPercent() && !sticky && !impressed) {
                                    markImpressed();
                                    registerMRCImpression(viewabilityMeasurer, 1000);
                                }
                            }
                        });

                        viewabilityMeasurer.track(InterscrollerDisplayAd.this.getView());
                    }

                }
            });
            // The cast requires adLayout to sit in a RelativeLayout. The ad fills it with no
            // margins, and the placement's background colour shows around a web view of fixed
            // ratio.
            RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) adLayout.getLayoutParams());
            params.setMargins(0, 0, 0, 0);
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            try {
                int backGroundColor = ((InterscrollerPlacement) Controller.getInstance().getPlacement(placementId)).getBackGroundColor();
                adLayout.setBackgroundColor(backGroundColor);
            } catch (DioSdkException e) {
                e.printStackTrace();
            }

        }

        /**
         * Does nothing until the ad has been shown. In fixed-ratio mode the web view is centred in
         * the space under the header. For example, a layout 1800 tall, a web view 1620 tall and a
         * header offset of 90 give 90 free, so Y = 90 + 45 = 135.
         */
        @Override
        public void showHeaderAndRemoveFooter() {
            if (!wasShown()){
                return;
            }
            if (!fixedAspectRatio){
                webView.setY(AdUnit.getPxToDp(HEADER_HEIGHT));
            } else {
                int freeSpace = adLayout.getHeight() - webView.getHeight() - AdUnit.getPxToDp(HEADER_HEIGHT);
                webView.setY(AdUnit.getPxToDp(HEADER_HEIGHT) + freeSpace / 2);

            }
            getScrollToContinue().setVisibility(RelativeLayout.GONE);
            getHeaderLayout().setVisibility(RelativeLayout.VISIBLE);
            getFooterLayout().setVisibility(RelativeLayout.GONE);
        }

        /**
         * Shows the label and slides the web view and footer up by the footer offset and the
         * header by the header offset. The header is hidden once its animation ends.
         * translationYBy is relative, so each call shifts the views again.
         */
        @Override
        public void releaseDwell() {
            getScrollToContinue().setVisibility(RelativeLayout.VISIBLE);

            Runnable hideHeader = new Runnable() {
                @Override
                public void run() {
                    getHeaderLayout().setVisibility(RelativeLayout.GONE);
                }
            };
            // ViewPropertyAnimator.withEndAction exists from API 16. Older devices set absolute Y
            // positions instead, which are not relative to the current position, and hide the
            // header at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.webView.animate().translationYBy(-AdUnit.getPxToDp(FOOTER_HEIGHT)).start();
                getFooterLayout().animate().translationYBy(-AdUnit.getPxToDp(FOOTER_HEIGHT)).start();
                getHeaderLayout().animate().translationYBy(-AdUnit.getPxToDp(HEADER_HEIGHT)).withEndAction(hideHeader).start();
            } else {
                this.webView.setY(-AdUnit.getPxToDp(FOOTER_HEIGHT));
                getFooterLayout().setY(-AdUnit.getPxToDp(FOOTER_HEIGHT));
                getHeaderLayout().setY(-AdUnit.getPxToDp(HEADER_HEIGHT));
                getHeaderLayout().setVisibility(RelativeLayout.GONE);

            }
        }

        /**
         * super.preload must create adLayout; if it did not, no header, footer or progress bar is
         * built. Views added later are drawn above earlier ones, so the footer lies over the web
         * view and the header over the footer.
         */
        @Override
        public void preload() {
            super.preload();
            if (this.adLayout == null) {
                return;
            }
            this.footerLayout = createFooter(getPlacementId(), getFormat());
            this.adLayout.addView(this.footerLayout, this.adLayout.getChildCount());
            // Relies on createFooter adding the label as the footer's first child.
            this.scrollToContinue = (TextView) footerLayout.getChildAt(0);
            // Non-sticky ads drop the label from layout with GONE. Sticky ads use INVISIBLE, which
            // keeps its space until releaseDwell shows it.
            if (!sticky){
                this.scrollToContinue.setVisibility(RelativeLayout.GONE);
            } else {
                this.scrollToContinue.setVisibility(RelativeLayout.INVISIBLE);
            }
            // Starts the footer pushed down by its own height offset; releaseDwell slides it back
            // up by the same amount.
            this.footerLayout.setTranslationY(AdUnit.getPxToDp(FOOTER_HEIGHT));
            this.lockFooter(true);

            // The header text depends on whether the ad is sticky with a positive hold period.
            if (sticky && holdPeriod > 0) {
                this.headerLayout = createHeader(getPlacementId(), StringDecoder.decode(""));
            } else {
                this.headerLayout = createHeader(getPlacementId(), StringDecoder.decode(""));
            }

            this.adLayout.addView(this.headerLayout, this.adLayout.getChildCount());

            // The sticky bar is only created here; it is attached later by addProgressBar.
            if (sticky) {
                this.progressBar = initProgressBar();
            }

        }

        /**
         * After the base close, the view collapses to zero height so surrounding content closes
         * the gap. Tracking stops only when that view and its params exist, and the web view is
         * destroyed last.
         */
        @Override
        public void close() {
            super.close();
            if (this.getView() != null && this.getView().getLayoutParams() != null) {
                this.getView().getLayoutParams().height = 0;
                this.getView().requestLayout();
                if (this.viewabilityMeasurer != null) {
                    this.viewabilityMeasurer.stopTracking();
                }
            }

            if (this.webView != null) {
                this.webView.destroy();
            }
        }

        /**
         * The click listener is notified after the base class has handled the URI.
         */
        @Override
        public void openUri(Uri uri) {
            super.openUri(uri);
            if (this.clickListener != null) {
                this.clickListener.onClick();
            }
        }

        /**
         * Marks the fallback, records a metric and reports no fill to every preload listener, so
         * none of them waits for a load.
         */
        @Override
        public void fallback() {
            this.setFallbackTriggered(true);
            this.callMetricTracking(StringDecoder.decode(""));
            for (OnPreloadListener onPreloadListener : this.preloadListeners) {
                onPreloadListener.onNoFill();
            }
        }

    }
    /**
     * VAST video interscroller ad. Unlike the display ad, it builds its header and footer in
     * render, over the player's view, and pauses or resumes playback as visibility changes.
     */
    public static class InterscrollerVideoAd extends VastAd implements InterscrollerAdInterface {
        public static final String TAG = StringDecoder.decode("");

        private RelativeLayout headerLayout;
        private RelativeLayout footerLayout;
        private TextView scrollToContinue;
        private ProgressBar progressBar;
        /**
         * Public field that lockFooter also writes; render sets it to true after building the
         * footer.
         */
        public boolean isFooterLocked;
        private ViewabilityMeasurer viewabilityMeasurer;

        /**
         * These values are read once from the ad JSON in the constructor. Only sticky can be
         * changed later through setSticky; there is no fixed-ratio option for video.
         */
        private boolean reveal;
        private boolean sticky;
        private int holdPeriod;
        private int maxAcceleration;

        public InterscrollerVideoAd(String placementId, JSONObject data, JSONObject params) {
            super(placementId, data, params);
            this.viewabilityMeasurer = new ViewabilityMeasurer(5L);
            this.reveal = data.optBoolean(StringDecoder.decode(""), false);
            this.sticky = data.optBoolean(StringDecoder.decode(""), false);
            this.holdPeriod = data.optInt(StringDecoder.decode(""), 0);
            this.maxAcceleration = data.optInt(StringDecoder.decode(""), 0);

        }

        @Override
        public boolean isReadyToPlay(Context context) {
            // Always reports ready; any media failure shows up in preload instead.
            return true;
        }

        /**
         * Sets six player features. The first follows a boolean from the ad JSON that defaults to
         * false; the other five are fixed.
         */
        @Override
        public void setVideoFeatures() {
            this.player.setFeature(StringDecoder.decode(""), data.optBoolean(StringDecoder.decode(""), false));
            this.player.setFeature(StringDecoder.decode(""), true);
            this.player.setFeature(StringDecoder.decode(""), true);
            this.player.setFeature(StringDecoder.decode(""), false);
            this.player.setFeature(StringDecoder.decode(""), true);
            this.player.setFeature(StringDecoder.decode(""), true);

        }

        @Override
        public int getMaxAcceleration() {
            return this.maxAcceleration;
        }

        @Override
        public int getHoldPeriod() {
            return this.holdPeriod;
        }

        @Override
        public boolean isReveal() {
            return this.reveal;
        }

        @Override
        public boolean isSticky() {
            return this.sticky;
        }

        @Override
        public RelativeLayout getHeaderLayout() {
            return this.headerLayout;
        }

        @Override
        public RelativeLayout getFooterLayout() {
            return this.footerLayout;
        }

        @Override
        public boolean isFooterLocked() {
            return this.isFooterLocked;
        }

        @Override
        public void lockFooter(boolean should) {
            this.isFooterLocked = should;
        }

        @Override
        public TextView getScrollToContinue() {
            return this.scrollToContinue;
        }

        /**
         * Creates the bar and adds it to the player's view only on the first call; later calls
         * return the same bar without re-adding it. The cast relies on the parent having turned
         * the bar's params into RelativeLayout.LayoutParams, so bottom alignment is done with a
         * rule.
         */
        @Override
        public ProgressBar addProgressBar() {
            if (progressBar == null) {
                progressBar = initProgressBar();

                this.player.getView().addView(progressBar);
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) progressBar.getLayoutParams());
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            return progressBar;
        }

        @Override
        public ViewabilityMeasurer getViewablityMeasurer() {
            return this.viewabilityMeasurer;
        }

        /**
         * Parse errors are only printed; success is judged by whether videoData is set afterwards.
         * Without it, every preload listener gets onError and no download starts.
         */
        @Override
        public void preload() {
            try {
                parseMediaFile();
            } catch (DioSdkInternalException e) {
                e.printStackTrace();
            }

            if (this.videoData == null) {
                for (OnPreloadListener onPreloadListener : this.preloadListeners) {
                    onPreloadListener.onError();
                }

                return;
            }
            // The media URL comes from the parsed video data and is kept in url, then handed to
            // FileLoader.
            this.url = this.videoData.optString(StringDecoder.decode(""));
            FileLoader fileLoader = new FileLoader(this.url);
            fileLoader.setListener(new FileLoader.OnLoadedListener() {
                @Override
                public void onLoaded() {
                    Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
                    // Logs the completed load at level 3 before notifying every preload listener.
                    Controller.getInstance().logMessage(StringDecoder.decode(""), 3, StringDecoder.decode(""));

                    for (OnPreloadListener onPreloadListener : preloadListeners) {
                        onPreloadListener.onLoaded();
                    }
                }

                @Override
                public void onLoadError() {
                    for (OnPreloadListener onPreloadListener : preloadListeners) {
                        onPreloadListener.onError();
                    }
                }
            });

            fileLoader.exec();

            // The load metric is recorded right after exec returns and is not tied to the listener
            // outcome.
            this.callMetricAdLoad();
        }

        /**
         * Builds the player's views, then moves the video view down by a top margin equal to the
         * header offset plus half that offset as translation. It then wires viewability, adds the
         * footer and header, and starts playback last, once the layout is in place.
         */
        @Override
        public void render(Context context) throws DioSdkInternalException {
            this.context = new WeakReference<Context>(context);
            this.renderAdComponents();
            // The video view is found using a string resource id as the view id.
            CustomVideoView videoView = ((CustomVideoView) this.player.getView().findViewById(R.string.videoView));
            RelativeLayout.LayoutParams videoViewLayoutParams = ((RelativeLayout.LayoutParams) videoView.getLayoutParams());
            videoViewLayoutParams.topMargin = AdUnit.getPxToDp(HEADER_HEIGHT);
            videoView.setTranslationY(AdUnit.getPxToDp(HEADER_HEIGHT) / 2);
            this.beenRendered = true;

            viewabilityMeasurer.addOnViewabilityChangeListener(new ViewabilityMeasurer.OnViewabilityChangeListener() {
                @Override
                public void onViewabilityChange(int percent, ViewabilityMeasurer.POSISTION position) {
                    // More than 50 percent counts as visible; 50 exactly counts as hidden and
                    // pauses playback.
                    boolean isVisible = percent > 50;
                    player.setVisible(isVisible);
                    if (isVisible) {
                        // The impression check sits inside the visible branch, so a sample must
                        // also exceed 50. With a threshold of 30, a sample of 40 neither plays the
                        // video nor marks an impression.
                        if (!impressed && !sticky && percent >= Controller.getInstance().getImpTrackingPercent()) {
                            markImpressed();
                            registerMRCImpression(viewabilityMeasurer, 2000);
                        }
                        // Resumes only when the measurer's last recorded value is also above 50,
                        // so a single stale sample does not restart a paused video.
                        if (!player.isPlaying() && viewabilityMeasurer.getLastViewability() > 50) {
                            player.resume();
                        }
                    } else {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                    }
                }
            });
            viewabilityMeasurer.track(this.player.getView());

            this.footerLayout = createFooter(getPlacementId(), getFormat());
            // Added last so the footer is drawn over the video.
            this.player.getView().addView(this.footerLayout, this.player.getView().getChildCount());
            this.scrollToContinue = (TextView) footerLayout.getChildAt(0);
            // Non-sticky ads collapse the label to zero height, whereas the display ad uses GONE.
            if (!sticky){
                this.scrollToContinue.setHeight(0);
            } else {
                this.scrollToContinue.setVisibility(RelativeLayout.INVISIBLE);
            }

            // Starts the footer pushed down by its own height offset; releaseDwell slides it back
            // up.
            this.footerLayout.setTranslationY(AdUnit.getPxToDp(FOOTER_HEIGHT));
            this.lockFooter(true);

            if (sticky && holdPeriod > 0) {
                this.headerLayout = createHeader(getPlacementId(), StringDecoder.decode(""));
            } else {
                this.headerLayout = createHeader(getPlacementId(), StringDecoder.decode(""));
            }

            this.player.getView().addView(this.headerLayout, this.player.getView().getChildCount());

            this.player.getView().setBackgroundColor(Color.BLACK);

            // The tap row exists only for the one format createFooter checks, hence the null
            // check.
            LinearLayout tapToLearnLayout = (LinearLayout) footerLayout.findViewById(R.string.tapToLearnMoreLayout);
            if (tapToLearnLayout != null) {
                tapToLearnLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the row sends the user to the ad's click URL.
                        redirect(clickUrl);
                    }
                });
            }
            playFromFile();
        }

        /**
         * Does nothing until the ad has been shown. It then sets the surface view's translation to
         * half the header offset (30 / 2 = 15 before conversion), hides the label and footer, and
         * shows the header.
         */
        @Override
        public void showHeaderAndRemoveFooter() {
            if (!this.wasShown()) {
                return;
            }
            this.player.getSurfaceView().setTranslationY(AdUnit.getPxToDp(HEADER_HEIGHT / 2));
            getScrollToContinue().setVisibility(RelativeLayout.GONE);
            getHeaderLayout().setVisibility(RelativeLayout.VISIBLE);
            getFooterLayout().setVisibility(RelativeLayout.GONE);
        }

        /**
         * Same sequence as the display ad, but it moves the player's surface view instead of a web
         * view. On pre-API-16 devices it sets absolute translations and hides the header at once.
         */
        @Override
        public void releaseDwell() {
            getScrollToContinue().setVisibility(RelativeLayout.VISIBLE);
            Runnable hideHeader = new Runnable() {
                @Override
                public void run() {
                    getHeaderLayout().setVisibility(RelativeLayout.GONE);
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.player.getSurfaceView().animate().translationYBy(-AdUnit.getPxToDp(FOOTER_HEIGHT)).start();
                getFooterLayout().animate().translationYBy(-AdUnit.getPxToDp(FOOTER_HEIGHT)).start();
                getHeaderLayout().animate().translationYBy(-AdUnit.getPxToDp(HEADER_HEIGHT)).withEndAction(hideHeader).start();
            } else {
                this.player.getSurfaceView().setTranslationY(-AdUnit.getPxToDp(FOOTER_HEIGHT));
                getFooterLayout().setTranslationY(-AdUnit.getPxToDp(FOOTER_HEIGHT));
                getHeaderLayout().setTranslationY(-AdUnit.getPxToDp(HEADER_HEIGHT));
                getHeaderLayout().setVisibility(RelativeLayout.GONE);
            }
        }

        @Override
        public void setSticky(boolean sticky) {
            this.sticky = sticky;
        }

        /**
         * Stops viewability tracking after the base close, whether or not a view is attached.
         */
        @Override
        public void close() {
            super.close();
            if (this.viewabilityMeasurer != null) {
                this.viewabilityMeasurer.stopTracking();
            }
        }

        /**
         * Video offsets are applied in render and showHeaderAndRemoveFooter, so this method does
         * no resizing.
         */
        @Override
        public void adjustLayoutSize(int actualHeight) {
            //do nothing
        }
    }
}
