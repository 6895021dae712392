/*
 * Builds the browser screen from activity_browser and wires one web view, with JavaScript on, a
 * page client, and downloads routed to a DownloadController whose task listener is this object.
 * When a page starts, its found-video list is cleared and the video bar hidden; when it finishes,
 * VideoInfoCallback.SCRIPT runs with a result handler built on this UI. Tapping the bar opens the
 * episode popup on the tab's list. The banner starts the purchase flow, and refreshPremium hides
 * it once IapHelper reports a payment.
 */
package com.selvivo.browser.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.okdownload.DownloadInfo;
import com.selvivo.browser.R;
import com.selvivo.browser.download_v2.DownloadController;
import com.selvivo.browser.download_v2.widgets.DownloadCompleteToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadManager;
import unnamed.DownloadTaskListener;
import unnamed.IapHelper;
import unnamed.OtherEpisodeDetailsPopUpWindow;
import unnamed.PlayInfo;
import unnamed.StatsLogger;
import unnamed.SubscriptionInfo;
import unnamed.VideoInfoCallback;
import unnamed.VideoInfoWrapper;

/**
 * The browser's main UI: the active tab, the premium banner, the videos found on the page and their popup.
 * It hears the tab's downloads: a finished one shows the download-complete toast over the page.
 */
public class SuperBrowserMainUi implements DownloadTaskListener {
    BrowserTab activeTab;
    OtherEpisodeDetailsPopUpWindow episodePopup;
    View bannerView;
    private final Activity activity;
    private final IapHelper iapHelper;
    private final TextView videoBar;

    public SuperBrowserMainUi(Activity activity, String url) {
        this.activity = activity;
        activity.setContentView(R.layout.activity_browser);
        iapHelper = new IapHelper(new SuperBrowserMainUi$14(this), new SuperBrowserMainUi$15(this), new SuperBrowserMainUi$16(this));
        bannerView = activity.findViewById(R.id.banner);
        bannerView.setOnClickListener(v -> iapHelper.subscribe(activity));
        activity.findViewById(R.id.banner_close).setOnClickListener(new SuperBrowserMainUi$19(this));
        videoBar = activity.findViewById(R.id.video_bar);
        videoBar.setOnClickListener(v -> showEpisodes());
        episodePopup = new OtherEpisodeDetailsPopUpWindow(activity);
        BrowserWebView webView = activity.findViewById(R.id.web_view);
        // evaluateJavascript in onPageFinished depends on JavaScript being enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageClient());
        DownloadController downloadController = new DownloadController(activity);
        // With this set, onTaskFinished hears downloads started from this page.
        downloadController.taskListener = this;
        // Each download the page triggers goes to the controller with the URL of the page that
        // started it; the other arguments are the same for every such download.
        webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype, contentLength) ->
                downloadController.download(downloadUrl, null, userAgent, contentDisposition, mimetype, contentLength,
                        webView.getUrl(), null, true, false, null, null, false));
        // The tab is set before loading, because the PageClient callbacks read activeTab.
        activeTab = new BrowserTab(webView);
        webView.loadUrl(url);
    }

    @Override
    public void refresh() {
        // the main UI shows no download list
    }

    @Override
    public void onTaskFinished(String fileName, String title, int kind, long downloadId, int status, DownloadInfo info) {
        // Only a successful finish shows the toast; other statuses are ignored here.
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            new DownloadCompleteToast(activity).show();
        }
    }

    /**
     * Static entry so code outside this class can run the private refreshPremium.
     */
    static void access$12200(SuperBrowserMainUi ui) {
        ui.refreshPremium();
    }

    static void access$12300(SubscriptionInfo subscription) {
        recordSubscription(subscription);
    }

    /**
     * Forwards its arguments unchanged to addCandidate.
     */
    static void callAddCandidate(VideoInfoWrapper wrapper, SparseArray<VideoInfoWrapper> variants, List<VideoCandidate> candidates) {
        addCandidate(wrapper, variants, candidates);
    }

    static void callShowVideos(SuperBrowserMainUi ui, List<PlayInfo> videos) {
        ui.showVideos(videos);
    }

    /**
     * This only hides the banner; nothing here shows it again.
     */
    private void refreshPremium() {
        if (iapHelper.isPaid()) {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * The subscription's product id becomes the event name.
     */
    private static void recordSubscription(SubscriptionInfo subscription) {
        StatsLogger.logEvent(subscription.productId);
    }

    /** A variant's priority is its quality; variants of equal priority keep the page's order. */
    private static void addCandidate(VideoInfoWrapper wrapper, SparseArray<VideoInfoWrapper> variants, List<VideoCandidate> candidates) {
        VideoCandidate candidate = new VideoCandidate();
        candidate.priority = wrapper.info.quality;
        candidate.wrapper = wrapper;
        candidates.add(candidate);
    }

    /**
     * Joins the labels with single spaces into mainui_videos_found, so labels "720p" and "1080p"
     * give "720p 1080p", then shows the bar.
     */
    private void showVideos(List<PlayInfo> videos) {
        List<String> labels = new ArrayList<>();
        for (PlayInfo video : videos) {
            labels.add(video.label);
        }
        videoBar.setText(activity.getString(R.string.mainui_videos_found, TextUtils.join(" ", labels)));
        videoBar.setVisibility(View.VISIBLE);
    }

    private void showEpisodes() {
        // The popup gets the web view's own list, so it sees whatever the page has collected up to
        // this tap.
        episodePopup.videoList = activeTab.getWebView().getPlayingVideoInfoList();
        episodePopup.show(videoBar);
    }

    /**
     * One video variant and its sort key, filled by addCandidate.
     */
    static final class VideoCandidate {
        int priority;
        VideoInfoWrapper wrapper;
    }

    private final class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Clears the previous page's videos so the popup does not offer them for the new page.
            activeTab.getWebView().getPlayingVideoInfoList().clear();
            videoBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs the video-finding script after each load; its result goes to a handler given
            // this UI, the activity and the finished URL.
            view.evaluateJavascript(VideoInfoCallback.SCRIPT, new SuperBrowserMainUi$18(SuperBrowserMainUi.this, activity, url));
        }
    }
}
