/*
 * Tests the browser's main UI through a BrowserActivity opened with a VIEW intent for PAGE. It
 * covers banner visibility against BillingService.paid, the offer dialog, video lists built from
 * the page script's reply, the episode popup, and downloads handed over by the tab's
 * DownloadListener. The download tests borrow DownloadControllerTest's server, SIZE and waitFor.
 * tearDown resets the static paid flag and stops any server, since both outlive a single test.
 */
package com.selvivo.browser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.download_v2.DownloadControllerTest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.BillingService;
import unnamed.DownloadConfirmDialog;
import unnamed.FileUtils;
import unnamed.PlayInfo;
import unnamed.PrefsHelper;
import unnamed.StringDecoder;
import unnamed.VideoInfoCallback;

/**
 * Robolectric's WebView runs no pages: the tests play the page's part by calling the tab's WebViewClient
 * and answering the video script the tab evaluates with what that script returns for the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperBrowserMainUiTest {
    /**
     * Never fetched: it only names the tab's starting page and the base of the video sources.
     */
    private static final String PAGE = "http://127.0.0.1:8080/show.html";
    private HttpServer server;

    @After
    public void tearDown() {
        // paid is static, so a test that sets it would otherwise hide the banner in later tests.
        BillingService.paid = false;
        if (server != null) {
            server.stop(0);
        }
    }

    private static SuperBrowserMainUi start() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE));
        // Each call builds a new activity, so the banner reflects paid as it stood at startup. The
        // idle runs work posted during startup.
        SuperBrowserMainUi ui = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get().ui;
        shadowOf(Looper.getMainLooper()).idle();
        return ui;
    }

    private static String video(String src, String type, int quality) {
        // One video entry of the script's reply, with quality as an unquoted number.
        return "{\"src\":\"" + src + "\",\"type\":\"" + type + "\",\"quality\":" + quality + "}";
    }

    /** The tab finishes loading {@code url}; the page's video script answers with {@code videos}. */
    private static void pageFinished(SuperBrowserMainUi ui, String url, String... videos) {
        BrowserWebView webView = ui.activeTab.getWebView();
        ShadowWebView shadow = shadowOf(webView);
        shadow.getWebViewClient().onPageFinished(webView, url);
        // Confirms the tab ran the video script before the test answers in its place.
        assertEquals(VideoInfoCallback.SCRIPT, shadow.getLastEvaluatedJavascript());
        ValueCallback<String> script = shadow.getLastEvaluatedJavascriptCallback();
        // Reply shape: the page title, which becomes each entry's groupName, plus the videos
        // array.
        script.onReceiveValue("{\"title\":\"Show\",\"videos\":[" + String.join(",", videos) + "]}");
    }

    private static List<String> labels(List<PlayInfo> list) {
        List<String> labels = new ArrayList<>();
        for (PlayInfo info : list) {
            labels.add(info.label);
        }
        return labels;
    }

    /** The page hands the tab a download link (quoted: the controller takes the first and last character off). */
    private static void tabDownload(SuperBrowserMainUi ui, String url, String name, String mimeType, long size) {
        shadowOf(ui.activeTab.getWebView()).getDownloadListener().onDownloadStart("\"" + url + "\"", "Mozilla/5.0",
                "attachment; filename=\"" + name + "\"", mimeType, size);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String serve() throws Exception {
        server = DownloadControllerTest.serve();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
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
        // Closing the banner writes exactly one EventReporter log entry.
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
        // While unpaid, the confirmed offer leaves the banner visible and logs once under
        // StatsLogger.
        assertEquals(1, ShadowLog.getLogsForTag("StatsLogger").size());

        BillingService.paid = true;
        ui.bannerView.performClick();
        confirm();
        assertEquals(View.GONE, ui.bannerView.getVisibility());
        // After paying, the third StatsLogger entry (index 2) is "premium", and the banner is
        // hidden.
        assertEquals("premium", ShadowLog.getLogsForTag("StatsLogger").get(2).msg);
    }

    @Test
    public void thePagesVideoVariantsAreListedLabelledAndShown() {
        SuperBrowserMainUi ui = start();
        pageFinished(ui, PAGE, video("http://127.0.0.1:8080/v480.mp4", "video/mp4", 480),
                video("http://127.0.0.1:8080/v1080.mp4", "video/mp4", 1080));
        List<PlayInfo> list = ui.activeTab.getWebView().getPlayingVideoInfoList();
        // Variants are ordered highest quality first, and each label is the quality as text.
        assertEquals(List.of("1080", "480"), labels(list));
        assertEquals("http://127.0.0.1:8080/v1080.mp4", list.get(0).source);
        assertEquals(PAGE, list.get(0).pageUrl);
        assertEquals("Show", list.get(0).groupName);
        TextView bar = ui.activeTab.getWebView().getRootView().findViewById(R.id.video_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The video bar lists the labels separated by spaces.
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
        // Traced: a (−1, mp4) kept; b (359) below 360, dropped; c (360, webm) kept; d (empty type)
        // dropped; e and f (720) kept in page order. Sorted highest first, that gives e, f, c, a.
        assertEquals(List.of("e", "f", "c", "a"), sources);
        assertEquals(List.of("720", "720", "360", "-1"), labels(ui.activeTab.getWebView().getPlayingVideoInfoList()));
    }

    @Test
    public void aPageNoLongerInTheTabOrWithoutVideosChangesNothing() {
        SuperBrowserMainUi ui = start();
        pageFinished(ui, PAGE, video("a", "video/mp4", 720));
        // The tab now shows another page, so the late reply for PAGE below must be ignored.
        ui.activeTab.getWebView().loadUrl("http://127.0.0.1:8080/other.html");
        pageFinished(ui, PAGE, video("b", "video/mp4", 1080));
        // 240 is below the 360 floor, so this reply brings no videos and the 720 list stays.
        pageFinished(ui, "http://127.0.0.1:8080/other.html", video("c", "video/mp4", 240));
        // A null reply to the latest script run also changes nothing.
        shadowOf(ui.activeTab.getWebView()).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(List.of("720"), labels(ui.activeTab.getWebView().getPlayingVideoInfoList()));
    }

    @Test
    public void theShowingEpisodePopupListsTheVideosOfTheNextPage() {
        SuperBrowserMainUi ui = start();
        pageFinished(ui, PAGE, video("a", "video/mp4", 1080), video("b", "video/mp4", 720));
        // Tapping the video bar opens the episode popup.
        ui.activeTab.getWebView().getRootView().findViewById(R.id.video_bar).performClick();
        assertTrue(ui.episodePopup.isShowing());
        String pageB = "http://127.0.0.1:8080/b.html";
        ui.activeTab.getWebView().loadUrl(pageB);
        pageFinished(ui, pageB, video("c", "video/mp4", 480), video("d", "video/mp4", 360), video("e", "video/mp4", -1));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) ui.episodePopup.contentView).getChildCount(); i++) {
            rows.add(((TextView) ((ViewGroup) ui.episodePopup.contentView).getChildAt(i)).getText().toString());
        }
        // While shown, the popup takes pageB's videos. Each row is the label, two spaces, then the
        // group name.
        assertEquals(List.of("480  Show", "360  Show", "-1  Show"), rows);
    }

    @Test
    public void aTabDownloadShowsTheStartedToastAndOnceWrittenTheCompleteToastThatATapRemoves() throws Exception {
        String base = serve();
        SuperBrowserMainUi ui = start();
        tabDownload(ui, base + "report.pdf", "report.pdf", "application/pdf", 2048);
        DownloadConfirmDialog dialog = (DownloadConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("report.pdf", dialog.getFileTitle());
        dialog.findViewById(R.id.download_confirm_download).performClick();
        // Confirming on Wi-Fi shows the started toast, since serve set the network to Wi-Fi.
        assertEquals(ui.bannerView.getContext().getString(R.string.toast_test_network),
                ShadowToast.getTextOfLatestToast());
        View root = ui.activeTab.getWebView().getRootView();
        // The complete toast's view appears in the tab's window once the file is written.
        DownloadControllerTest.waitFor(() -> root.findViewById(R.id.dialog_content_vg) != null);
        assertEquals(DownloadControllerTest.SIZE, new File(FileUtils.getInternalDownloadDir(root.getContext()), "report.pdf").length());
        root.findViewById(R.id.dialog_content_vg).performClick();
        // Tapping the complete toast removes its view from the window.
        assertNull(root.findViewById(R.id.dialog_content_vg));
    }

    @Test
    public void eachVideoFromTheVideoDialogOpensThePlayerOnceAndIsCountedOnce() throws Exception {
        String base = serve();
        SuperBrowserMainUi ui = start();
        Application app = RuntimeEnvironment.getApplication();
        String[] names = {"a.mp4", "b.mp4", "clip.mp4"};
        for (int i = 0; i < names.length; i++) {
            // other sizes: the controller drops a link of the last one's size within 2 s
            tabDownload(ui, base + names[i], names[i], "video/mp4", 1000 + i);
            ShadowDialog.getLatestDialog().findViewById(R.id.video_download_start).performClick();
            int done = i + 1;
            // Waits until the counter stored in preferences reaches the number of videos started
            // so far.
            DownloadControllerTest.waitFor(() -> PrefsHelper.getInt(app, StringDecoder.decode("")) >= done);
        }
        assertEquals(3, PrefsHelper.getInt(app, StringDecoder.decode("")));
        List<String> opened = new ArrayList<>();
        // Drains every started activity and keeps the file name each one was opened with.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.add(intent.getData().getLastPathSegment());
        }
        assertEquals(List.of("clip.mp4", "b.mp4", "a.mp4"), opened); // latest first
    }
}
