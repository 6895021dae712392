/*
 * Drives DownloadController against a loopback HTTP server under Robolectric, then watches
 * dialogs, toasts, the shared task holder and files in the internal download folder. The listener
 * installed in setUp appends the kind of each finished task to kinds, and several tests wait on
 * that list. serve resets static singletons and device state, so no engine or task state carries
 * over between tests. SIZE, serve and waitFor are public static because SuperBrowserMainUiTest
 * reuses them. Downloads run off the main thread, so waitFor both advances the main looper and
 * sleeps in real time until a condition holds.
 */
package com.selvivo.browser.download_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.okdownload.DownloadInfo;
import com.selvivo.browser.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppSettings;
import unnamed.CommonDialog;
import unnamed.DownloadConfirmDialog;
import unnamed.DownloadManager;
import unnamed.DownloadRetryHelper;
import unnamed.DownloadServiceHelper;
import unnamed.DownloadTask;
import unnamed.DownloadTaskListener;
import unnamed.DownloadTasks;
import unnamed.FileUtils;
import unnamed.PermissionUtils;
import unnamed.RefererWhitelist;
import unnamed.TaskExecutor;
import unnamed.VideoDownloadDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadControllerTest {
    /**
     * Byte count served for every found path, also passed to download as the content length. 3000
     * / 1024 ≈ 2.93, so the dialogs show "2.9 KB".
     */
    public static final int SIZE = 3000;
    private HttpServer server;
    private String base;
    private Application app;
    private Activity activity;
    private DownloadController controller;
    /**
     * Kind of each finished task, in the order the listener was told. A failed download adds an
     * entry as well.
     */
    private final List<Integer> kinds = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = serve();
        // The server binds port 0, so the real port is read back here and built into every URL.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new DownloadController(activity);
        // Replaces the controller's listener, so every finish reaches kinds and nothing else.
        controller.taskListener = new DownloadTaskListener() {
            @Override
            public void refresh() {
            }

            @Override
            public void onTaskFinished(String fileName, String title, int kind, long id, int status, DownloadInfo info) {
                kinds.add(kind);
            }
        };
    }

    /**
     * Starts a local server sending SIZE bytes for every path but /gone*, and the download engine afresh on this
     * test's application, on Wi-Fi with the storage mounted.
     */
    public static HttpServer serve() throws IOException {
        // Port 0 lets the system pick a free port. Backlog 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Any path starting with /gone gets a 404, which is how gone.mp4, gone.mp3 and
            // gone.bin are made to fail.
            boolean found = !path.startsWith("/gone");
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            // A length of -1 tells the server to send no body. A found path gets a fixed length of
            // SIZE.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? SIZE : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(found ? new byte[SIZE] : new byte[0]);
            }
        });
        server.start();
        // each test gets a fresh engine bound to its own application, and FileProvider forgets the last one's folders
        for (Class<?> engine : new Class<?>[]{DownloadManager.class, unnamed.DownloadController.class,
                DownloadServiceHelper.class}) {
            ReflectionHelpers.setStaticField(engine, "instance", null);
        }
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Baseline for each test: storage mounted, Wi-Fi connected, mobile data allowed but not
        // always used, no queued tasks and no whitelisted referer hosts. Individual tests change
        // one of these at a time.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        AppSettings.getInstance().mobileDataDownloadEnabled = true;
        AppSettings.getInstance().alwaysUseMobileData = false;
        DownloadTasks.Holder.getInstance().tasks.clear();
        RefererWhitelist.getInstance().hosts.clear();
        return server;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void setNetwork(int type) {
        // Marks a connected network of the given type as active. Switching to TYPE_MOBILE makes
        // the controller ask about Wi-Fi first.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The browser hands over the url quoted; the controller takes the quotes off. */
    private void download(String name, String mimeType, boolean sniffer) {
        // The referer is base + "page.html", which the retry test later expects the retry helper's
        // WebView to load. The content length is always SIZE.
        controller.download("\"" + base + name + "\"", name, "agent", null, mimeType, SIZE, base + "page.html", null,
                sniffer, false, null, null, true);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms of looper time plus 50 ms of real sleep, about 10 s in all.
        // Main-thread callbacks need the looper, and the transfers need real time on their own
        // threads.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Fails the test if the condition still does not hold once the rounds run out.
        assertTrue(condition.getAsBoolean());
    }

    private File downloaded(String name) {
        // Completed downloads land in the app's internal download folder under their given name,
        // so tests check file length there.
        return new File(FileUtils.getInternalDownloadDir(app), name);
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmDialogShowsNameAndSizeAndDownloadBringsTheFileToTheListener() throws Exception {
        download("app.apk", "application/vnd.android.package-archive", true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadConfirmDialog);
        assertEquals("app.apk", text(dialog, R.id.download_confirm_name));
        assertEquals("2.9 KB", text(dialog, R.id.download_confirm_size));
        click(dialog, R.id.download_confirm_download);
        assertFalse(dialog.isShowing());
        waitFor(() -> kinds.size() == 1);
        assertEquals(SIZE, downloaded("app.apk").length());
        // An .apk counts as kind 1, matching the mapping checked in
        // receiverTellsTheKindOfEachFinishedDownload.
        assertEquals(1, (int) kinds.get(0));
    }

    @Test
    public void twoDownloadsStartedBeforeTheQueueRunsAreBothHeardWhenFinished() throws Exception {
        CountDownLatch queueBusy = new CountDownLatch(1);
        for (int i = 0; i < 2; i++) {
            // Both jobs block the shared executor on the latch, so both downloads are submitted
            // before the queue can run either one.
            TaskExecutor.getInstance().execute(() -> {
                try {
                    queueBusy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        download("first.bin", "application/octet-stream", false);
        download("second.bin", "application/octet-stream", false);
        queueBusy.countDown();
        waitFor(() -> kinds.size() == 2);
        // Finished tasks are taken out of the shared holder.
        assertTrue(DownloadTasks.Holder.getInstance().tasks.isEmpty());
    }

    @Test
    public void receiverTellsTheKindOfEachFinishedDownload() {
        String[] names = {"a.mp4", "b.apk", "c.mp3", "d.txt", "e.png"};
        for (int i = 0; i < names.length; i++) {
            DownloadTask task = new DownloadTask(app, base, null, null, null, names[i], 0, "", null, null, 0);
            // Ids 100 to 104 let each broadcast below find its task.
            task.downloadId = 100 + i;
            DownloadTasks.Holder.getInstance().add(task);
        }
        // Runs one step past the names: id 105 with unknown.mp4 matches no registered task.
        for (int i = 0; i <= names.length; i++) {
            DownloadInfo info = new DownloadInfo();
            info.mId = 100 + i;
            info.mFileName = i < names.length ? names[i] : "unknown.mp4";
            controller.onReceive(app, new Intent(DownloadController.ACTION_DOWNLOAD).putExtra("", info));
        }
        // mp4 → 3, apk → 1, mp3 → 2, txt → 4. e.png and the unmatched id 105 add nothing to kinds,
        // yet the holder still ends empty.
        assertEquals(List.of(3, 1, 2, 4), kinds);
        assertTrue(DownloadTasks.Holder.getInstance().tasks.isEmpty());
    }

    @Test
    public void sniffedVideoShowsTheVideoDialogWhoseDownloadFetchesIt() throws Exception {
        download("clip.mp4", "video/mp4", true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VideoDownloadDialog);
        assertEquals("clip.mp4", text(dialog, R.id.video_download_item_title));
        assertEquals("2.9 KB", text(dialog, R.id.video_download_item_size));
        click(dialog, R.id.video_download_start);
        waitFor(() -> downloaded("clip.mp4").length() == SIZE);
    }

    @Test
    public void onMobileDataTheWifiDialogButtonsDoWhatTheySay() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        download("close.bin", "application/octet-stream", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog);
        // Closing dismisses the dialog and queues nothing.
        click(dialog, R.id.common_dialog_close);
        assertFalse(dialog.isShowing());
        assertTrue(DownloadTasks.Holder.getInstance().tasks.isEmpty());

        download("once.bin", "application/octet-stream", false);
        // The negative button downloads just this file. The mobile-data setting is left as it was.
        click(ShadowDialog.getLatestDialog(), R.id.common_dialog_negative);
        assertEquals(app.getString(R.string.small_toast_downloading), ShadowToast.getTextOfLatestToast());
        waitFor(() -> downloaded("once.bin").length() == SIZE);
        assertTrue(AppSettings.getInstance().mobileDataDownloadEnabled);

        download("all.bin", "application/octet-stream", false);
        Dialog allDialog = ShadowDialog.getLatestDialog();
        // The positive button allows mobile data from now on. The next download therefore shows no
        // new dialog, and the latest dialog is still this one.
        click(allDialog, R.id.common_dialog_positive);
        assertEquals(app.getString(R.string.toast_test_network), ShadowToast.getTextOfLatestToast());
        waitFor(() -> downloaded("all.bin").length() == SIZE);
        download("next.bin", "application/octet-stream", false);
        assertEquals(allDialog, ShadowDialog.getLatestDialog());
        waitFor(() -> downloaded("next.bin").length() == SIZE);
    }

    @Test
    public void alwaysUsingMobileDataSkipsTheWifiDialog() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // With this flag set, a mobile connection starts the download without asking.
        AppSettings.getInstance().alwaysUseMobileData = true;
        download("always.bin", "application/octet-stream", false);
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> downloaded("always.bin").length() == SIZE);
    }

    @Test
    public void withoutStoragePermissionItIsAskedForAndADenialStartsNothing() throws Exception {
        // SDK level 28 takes the runtime WRITE_EXTERNAL_STORAGE path. The finally block puts 35
        // back for the tests that follow.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            download("denied.bin", "application/octet-stream", false);
            Intent request = shadowOf(app).getNextStartedActivity();
            assertEquals(PermissionUtils.RequestActivity.class.getName(), request.getComponent().getClassName());
            Activity asker = Robolectric.buildActivity(PermissionUtils.RequestActivity.class, request).setup().get();
            // Answers request code 1 with a denial, as the system permission prompt would.
            asker.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(app.getString(R.string.write_storage_permission_request_failed_toast),
                    ShadowToast.getTextOfLatestToast());
            assertTrue(asker.isFinishing());
            assertTrue(DownloadTasks.Holder.getInstance().tasks.isEmpty());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void emptyOrBadUrlShowsTheErrorToast() {
        // An empty URL and a quoted string that is not a URL both end in the same error toast.
        for (String url : new String[]{"", "\"not a url\""}) {
            // Clears earlier toasts so the second round cannot pass on the first round's toast.
            ShadowToast.reset();
            controller.download(url, "x.bin", null, null, "application/octet-stream", 0, null, null,
                    false, false, null, null, true);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(app.getString(R.string.common_download_error), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(DownloadTasks.Holder.getInstance().tasks.isEmpty());
    }

    @Test
    public void storageNotReadyShowsTheErrorToast() {
        // Removed storage stops the download before any task is queued.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        download("nostorage.bin", "application/octet-stream", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.common_download_error), ShadowToast.getTextOfLatestToast());
        assertTrue(DownloadTasks.Holder.getInstance().tasks.isEmpty());
    }

    @Test
    public void unknownMimeTypeGoesThroughTheProbeAndIsDownloaded() throws Exception {
        download("unknown", null, false);
        // The task is captured right away. A downloadId above 0 shows the engine accepted it after
        // the type probe.
        DownloadTask task = controller.task;
        waitFor(() -> task.downloadId > 0 && downloaded("unknown").length() == SIZE);
    }

    @Test
    public void failedDownloadFromAWhitelistedPageIsFoundAgainAndRestarted() throws Exception {
        // Whitelisting the loopback host makes a failed download's referer page eligible for
        // reloading.
        RefererWhitelist.getInstance().hosts.add("127.0.0.1");
        download("gone.mp4", "video/mp4", false);
        DownloadRetryHelper helper = DownloadRetryHelper.getInstance(activity);
        // The retry helper reloads the referer page in its own WebView to look for the file again.
        waitFor(() -> (base + "page.html").equals(shadowOf(helper.webView).getLastLoadedUrl()));
        assertFalse(downloaded("gone.mp4").exists());
        // Acts as the reloaded page fetching found.mp4. That path is served in full and saved
        // under the original name gone.mp4.
        shadowOf(helper.webView).getWebViewClient().onLoadResource(helper.webView, base + "found.mp4");
        waitFor(() -> downloaded("gone.mp4").length() == SIZE);
    }

    @Test
    public void failedDownloadFromAnotherPageIsNotRetried() throws Exception {
        // The host is not whitelisted (setUp cleared the list), so a retry time is recorded but no
        // page is loaded and no callback is kept.
        download("gone.mp3", "audio/mpeg", false);
        DownloadTask task = controller.task;
        DownloadRetryHelper helper = DownloadRetryHelper.getInstance(activity);
        waitFor(() -> task.downloadId > 0 && helper.getLastRetryTime(task.downloadId) > 0);
        assertNull(shadowOf(helper.webView).getLastLoadedUrl());
        assertNull(helper.callback);
    }

    @Test
    public void countUnfinishedTasksCountsTheFailedDownload() throws Exception {
        AtomicInteger before = new AtomicInteger(-1);
        // The count comes back through a callback. The -1 start value tells "not answered yet"
        // apart from a real count of 0.
        controller.countUnfinishedTasks(before::set);
        waitFor(() -> before.get() >= 0);
        download("gone.bin", "application/octet-stream", false);
        // Waits until the failing download has been reported as finished.
        waitFor(() -> kinds.size() == 1);
        AtomicInteger after = new AtomicInteger(-1);
        controller.countUnfinishedTasks(after::set);
        waitFor(() -> after.get() >= 0);
        assertEquals(before.get() + 1, after.get());
    }
}
