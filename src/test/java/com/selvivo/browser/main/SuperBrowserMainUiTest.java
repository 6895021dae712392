package com.selvivo.browser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.selvivo.browser.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import unnamed.BillingService;
import unnamed.DownloadConfirmDialog;
import unnamed.PlayInfo;
import unnamed.VideoInfoCallback;

/**
 * Robolectric's WebView runs no pages: the tests play the page's part by calling the tab's WebViewClient
 * and answering the video script the tab evaluates with what that script returns for the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperBrowserMainUiTest {
    private static final String PAGE = "http://127.0.0.1:8080/show.html";

    @After
    public void unpaid() {
        BillingService.paid = false;
    }

    private static SuperBrowserMainUi start() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE));
        SuperBrowserMainUi ui = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get().ui;
        shadowOf(Looper.getMainLooper()).idle();
        return ui;
    }

    private static String video(String src, String type, int quality) {
        return "{\"src\":\"" + src + "\",\"type\":\"" + type + "\",\"quality\":" + quality + "}";
    }

    /** The tab finishes loading {@code url}; the page's video script answers with {@code videos}. */
    private static void pageFinished(SuperBrowserMainUi ui, String url, String... videos) {
        BrowserWebView webView = ui.activeTab.getWebView();
        ShadowWebView shadow = shadowOf(webView);
        shadow.getWebViewClient().onPageFinished(webView, url);
        assertEquals(VideoInfoCallback.SCRIPT, shadow.getLastEvaluatedJavascript());
        ValueCallback<String> script = shadow.getLastEvaluatedJavascriptCallback();
        script.onReceiveValue("{\"title\":\"Show\",\"videos\":[" + String.join(",", videos) + "]}");
    }

    private static List<String> labels(List<PlayInfo> list) {
        List<String> labels = new ArrayList<>();
        for (PlayInfo info : list) {
            labels.add(info.label);
        }
        return labels;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnTheIntentsPageAndClosingTheBannerHidesAndReportsIt() {
        SuperBrowserMainUi ui = start();
        assertEquals(PAGE, ui.activeTab.getUrl());
        assertEquals(View.VISIBLE, ui.bannerView.getVisibility());
        ui.bannerView.findViewById(R.id.banner_close).performClick();
        assertEquals(View.GONE, ui.bannerView.getVisibility());
        assertEquals(1, ShadowLog.getLogsForTag("EventReporter").size());
    }

    @Test
    public void iapStatusAndPurchaseCallbacksRefreshTheBanner() {
        assertEquals(View.VISIBLE, start().bannerView.getVisibility());
        BillingService.paid = true;
        assertEquals(View.GONE, start().bannerView.getVisibility());
    }

    @Test
    public void confirmingTheOfferRefreshesTheUiAndAPurchaseIsRecorded() {
        SuperBrowserMainUi ui = start();
        ui.bannerView.performClick();
        confirm();
        assertEquals(View.VISIBLE, ui.bannerView.getVisibility());
        assertEquals(1, ShadowLog.getLogsForTag("StatsLogger").size());

        BillingService.paid = true;
        ui.bannerView.performClick();
        confirm();
        assertEquals(View.GONE, ui.bannerView.getVisibility());
        assertEquals("premium", ShadowLog.getLogsForTag("StatsLogger").get(2).msg);
    }

    @Test
    public void thePagesVideoVariantsAreListedLabelledAndShown() {
        SuperBrowserMainUi ui = start();
        pageFinished(ui, PAGE, video("http://127.0.0.1:8080/v480.mp4", "video/mp4", 480),
                video("http://127.0.0.1:8080/v1080.mp4", "video/mp4", 1080));
        List<PlayInfo> list = ui.activeTab.getWebView().getPlayingVideoInfoList();
        assertEquals(List.of("1080", "480"), labels(list));
        assertEquals("http://127.0.0.1:8080/v1080.mp4", list.get(0).source);
        assertEquals(PAGE, list.get(0).pageUrl);
        assertEquals("Show", list.get(0).groupName);
        TextView bar = ui.activeTab.getWebView().getRootView().findViewById(R.id.video_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.getText().toString().contains("1080 480"));
    }

    @Test
    public void keepsQualityMinusOneOrFrom360OfANamedKindHighestFirstInPageOrderOnTies() {
        SuperBrowserMainUi ui = start();
        pageFinished(ui, PAGE, video("a", "video/mp4", -1), video("b", "video/mp4", 359),
                video("c", "video/webm", 360), video("d", "", 1080), video("e", "video/mp4", 720),
                video("f", "video/mp4", 720));
        List<String> sources = new ArrayList<>();
        for (PlayInfo info : ui.activeTab.getWebView().getPlayingVideoInfoList()) {
            sources.add(info.source);
        }
        assertEquals(List.of("e", "f", "c", "a"), sources);
        assertEquals(List.of("720", "720", "360", "-1"), labels(ui.activeTab.getWebView().getPlayingVideoInfoList()));
    }

    @Test
    public void aPageNoLongerInTheTabOrWithoutVideosChangesNothing() {
        SuperBrowserMainUi ui = start();
        pageFinished(ui, PAGE, video("a", "video/mp4", 720));
        ui.activeTab.getWebView().loadUrl("http://127.0.0.1:8080/other.html");
        pageFinished(ui, PAGE, video("b", "video/mp4", 1080));
        pageFinished(ui, "http://127.0.0.1:8080/other.html", video("c", "video/mp4", 240));
        shadowOf(ui.activeTab.getWebView()).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(List.of("720"), labels(ui.activeTab.getWebView().getPlayingVideoInfoList()));
    }

    @Test
    public void theShowingEpisodePopupGetsTheNewList() {
        SuperBrowserMainUi ui = start();
        pageFinished(ui, PAGE, video("a", "video/mp4", 720));
        ui.activeTab.getWebView().getRootView().findViewById(R.id.video_bar).performClick();
        assertTrue(ui.episodePopup.isShowing());
        pageFinished(ui, PAGE, video("b", "video/mp4", 1080), video("c", "video/mp4", -1));
        assertEquals(List.of("1080", "-1"), labels(ui.episodePopup.videoList));
        assertEquals(View.VISIBLE, ui.episodePopup.contentView.getVisibility());
    }

    @Test
    public void aDownloadLinkReachesTheDownloadFlow() {
        SuperBrowserMainUi ui = start();
        shadowOf(ui.activeTab.getWebView()).getDownloadListener().onDownloadStart("http://127.0.0.1:8080/files/report.zip",
                "Mozilla/5.0", "attachment; filename=\"report.zip\"", "application/zip", 2048);
        shadowOf(Looper.getMainLooper()).idle();
        DownloadConfirmDialog dialog = (DownloadConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("report.zip", dialog.getFileTitle());
    }
}
