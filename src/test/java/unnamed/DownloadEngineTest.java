/*
 * Runs the download engine end to end against a local HTTP server. Requests are enqueued through
 * the manager and report through a listener (pending, start, completed or failed) and through an
 * ACTION_DOWNLOAD broadcast that carries the DownloadInfo. Each test clears the three singletons
 * and serves fixed bodies from a map. It then polls with await, which also idles the main looper
 * so posted callbacks and broadcasts reach the lists. Other tests cover the foreground service and
 * its notification, the retry receiver and retry job, and the thread count raised through service
 * intents and job extras.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.PersistableBundle;
import com.okdownload.DownloadInfo;
import com.sun.net.httpserver.HttpServer;
import com.syrenor.downloadlibrary.DownloadJobServiceImpl;
import com.syrenor.downloadlibrary.DownloadRetryJobServiceImpl;
import com.syrenor.downloadlibrary.DownloadServiceImpl;
import defPackage.RetryReceiver;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Extra name under which the services and jobs read the download thread count, as the last
     * three tests show by putting it in an Intent and in a PersistableBundle.
     */
    private final String key = StringCipher.decrypt("");
    /**
     * Maps each served path to its body. It is concurrent because the server's handler reads it
     * off the test thread.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Synchronized because the listener writes to it while await polls it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<DownloadInfo> finished = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private DownloadManager manager;
    private DownloadController controller;

    @Before
    public void setUp() throws Exception {
        // The singletons are nulled before getInstance so each test gets a fresh manager,
        // controller and helper bound to this test's application.
        DownloadController.instance = null;
        DownloadManager.instance = null;
        DownloadServiceHelper.instance = null;
        // A fixed seed makes the 300 000-byte body the same on every run; it is compared byte for
        // byte after download.
        byte[] big = new byte[300_000];
        new Random(1).nextBytes(big);
        files.put("/a.bin", big);
        files.put("/b.txt", "hello".getBytes());
        // Port 0 lets the system pick a free port, and url() reads it back.
        server = serve(0);
        manager = DownloadManager.getInstance(app);
        controller = DownloadController.getInstance(app);
        manager.addListener(new DownloadCallback() {
            @Override
            public void onPending(long id) {
                events.add("pending " + id);
            }

            @Override
            public void onStart(long id) {
                events.add("start " + id);
            }

            @Override
            public void onCompleted(DownloadInfo info) {
                events.add("completed " + info.mId);
            }

            @Override
            public void onFailed(DownloadInfo info) {
                events.add("failed " + info.mId);
            }
        });
        // Collects the DownloadInfo from each finished broadcast. The receiver is not exported, so
        // only broadcasts sent inside the app arrive.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.add(intent.getParcelableExtra(DownloadManager.EXTRA_DOWNLOAD_INFO));
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD), Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private HttpServer serve(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // Unknown paths get 404 with length -1, which means no body. Known paths get 200 with
            // their exact length.
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private long enqueue(String url, String name) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The destination is the app's files dir, so finished files are read back from there by
        // name.
        request.setDestination(app.getFilesDir().getPath(), name);
        request.title = name;
        request.pageUrl = "http://127.0.0.1/page";
        return manager.enqueue(request);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times at 25 ms, about 10 s in all, idling the main looper each round so
        // posted callbacks run. The final assert fails the test if the condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static JobParameters params(PersistableBundle extras) {
        // Only job id 1 and the extras matter here; the other constructor arguments are null, zero
        // or false.
        return new JobParameters(null, null, 1, extras, null, null, 0, false, false, false, null, null, null);
    }

    @Test
    public void enqueuedFilesArriveCompleteWithCallbacksAndFinishedBroadcast() throws Exception {
        long a = enqueue(url("/a.bin"), "a.bin");
        long b = enqueue(url("/b.txt"), "b.txt");
        // Two downloads give six events: pending, start and completed for each.
        await(() -> finished.size() == 2 && events.size() == 6);

        assertArrayEquals(files.get("/a.bin"), Files.readAllBytes(new File(app.getFilesDir(), "a.bin").toPath()));
        assertArrayEquals(files.get("/b.txt"), Files.readAllBytes(new File(app.getFilesDir(), "b.txt").toPath()));
        for (long id : new long[]{a, b}) {
            assertTrue(events.containsAll(List.of("pending " + id, "start " + id, "completed " + id)));
        }
        for (DownloadInfo info : finished) {
            String name = info.mId == a ? "a.bin" : "b.txt";
            assertEquals(DownloadManager.STATUS_SUCCESSFUL, info.mStatus);
            assertEquals(new File(app.getFilesDir(), name).getPath(), info.mFileName);
            assertEquals(name, info.mTitle);
            assertEquals("http://127.0.0.1/page", info.mReferer);
            assertEquals(files.get("/" + name).length, info.mTotalByte);
        }
        // Successful downloads drop out of the unfinished list.
        assertTrue(manager.getUnfinishedDownloads().isEmpty());
    }

    @Test
    public void missingFileOrNoServerFails() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket yields a port with nothing listening, so
        // connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        long missing = enqueue(url("/missing.bin"), "missing.bin");
        long refused = enqueue("http://127.0.0.1:" + closedPort + "/x.bin", "x.bin");
        // Six events again: each download reports three, ending with failed.
        await(() -> finished.size() == 2 && events.size() == 6);

        assertTrue(events.containsAll(List.of("failed " + missing, "failed " + refused)));
        for (DownloadInfo info : finished) {
            assertEquals(DownloadManager.STATUS_FAILED, info.mStatus);
        }
        // Both failed downloads stay in the unfinished list, which is what the retry paths work
        // from.
        assertEquals(2, manager.getUnfinishedDownloads().size());
    }

    @Test
    public void downloadStoppedByAnyExceptionFailsAndRetryBroadcastRestartsIt() throws Exception {
        enqueue(url("/a.bin"), "a.bin");
        enqueue(url("/b.txt"), "b.txt");
        // 99999 is above the largest TCP port, so this download fails with an exception rather
        // than an HTTP status.
        long bad = enqueue("http://127.0.0.1:99999/port.bin", "port.bin");
        await(() -> finished.size() == 3 && events.contains("failed " + bad));

        assertEquals(DownloadManager.STATUS_FAILED, manager.getInfo(bad).mStatus);
        assertTrue(controller.isIdle());
        // Explicit broadcast to RetryReceiver. The bad download then starts a second time and
        // finishes again, which makes the fourth finished broadcast.
        app.sendBroadcast(new Intent().setClassName(app, RetryReceiver.class.getName()));
        await(() -> finished.size() == 4 && Collections.frequency(events, "start " + bad) == 2);
    }

    @Test
    public void enqueueStartsForegroundServiceThatStopsAfterTheLastDownload() throws Exception {
        enqueue(url("/a.bin"), "a.bin");
        // Enqueue itself starts DownloadServiceImpl, and the service is then built from that same
        // intent to run its start command.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadServiceImpl.class.getName(), started.getComponent().getClassName());
        DownloadServiceImpl service = Robolectric.buildService(DownloadServiceImpl.class, started).create()
                .startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Downloading", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("a.bin", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Downloads", app.getSystemService(NotificationManager.class)
                .getNotificationChannel(notification.getChannelId()).getName());
        // The service stops itself once its only download has finished.
        await(() -> finished.size() == 1 && shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void refusedDownloadSchedulesRetryJobThatCompletesItOnceServerIsUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        long id = enqueue("http://127.0.0.1:" + port + "/b.txt", "b.txt");
        await(() -> finished.size() == 1);
        // A refused connection leaves a pending job under RETRY_JOB_ID that runs on any network
        // type.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(DownloadController.RETRY_JOB_ID);
        assertEquals(DownloadRetryJobServiceImpl.class.getName(), job.getService().getClassName());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());

        // The server is brought up on the port the failed request used, then the job is run by
        // hand with the scheduled extras.
        HttpServer later = serve(port);
        try {
            Robolectric.buildService(DownloadRetryJobServiceImpl.class).create().get().onStartJob(params(job.getExtras()));
            await(() -> finished.size() == 2);
        } finally {
            later.stop(0);
        }
        assertEquals(id, finished.get(1).mId);
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, finished.get(1).mStatus);
        assertEquals("hello", new String(Files.readAllBytes(new File(app.getFilesDir(), "b.txt").toPath())));
    }

    @Test
    public void retryJobRestartsOnlyFailedDownloads() throws Exception {
        long done = enqueue(url("/b.txt"), "b.txt");
        // /gone.bin is not served, so this download fails. Its file name a.bin is filled later
        // from the new URL.
        long failed = enqueue(url("/gone.bin"), "a.bin");
        await(() -> finished.size() == 2);
        File doneFile = new File(app.getFilesDir(), "b.txt");
        // The finished file is deleted so the end of the test can show that restarting a
        // successful download doesn't bring it back.
        assertTrue(doneFile.delete());

        // as the UI does on a failure: point the download at a new URL, then restart it
        ContentValues values = new ContentValues();
        values.put(DownloadManager.COLUMN_URI, url("/a.bin"));
        // Writes the new URI into the downloads content provider for the failed id only.
        manager.resolver.update(manager.contentUri, values, DownloadManager.getWhereClauseForIds(new long[]{failed}),
                DownloadManager.getWhereArgsForIds(new long[]{failed}));
        // Null parameters still restart the failed download. A false return tells the scheduler
        // the job has no work still running.
        assertFalse(Robolectric.buildService(DownloadRetryJobServiceImpl.class).create().get().onStartJob(null));
        await(() -> finished.size() == 3);

        assertEquals(failed, finished.get(2).mId);
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, finished.get(2).mStatus);
        assertArrayEquals(files.get("/a.bin"), Files.readAllBytes(new File(app.getFilesDir(), "a.bin").toPath()));
        // Restarting the already successful id leaves the controller idle and the deleted file
        // absent.
        manager.restartDownloads(new long[]{done});
        assertTrue(controller.isIdle());
        assertFalse(doneFile.exists());
    }

    @Test
    public void serviceRaisesThreadCountGoesForegroundAndDisconnectsOnDestroy() throws Exception {
        // A prepared notification with id 7 is what the service must put in the foreground when
        // started.
        controller.foregroundInfo = new DownloadController.ForegroundInfo();
        controller.foregroundInfo.notificationId = 7;
        controller.foregroundInfo.notification = new Notification.Builder(app, "downloads").build();
        ServiceController<DownloadServiceImpl> service = Robolectric.buildService(DownloadServiceImpl.class,
                new Intent().putExtra(key, 3)).create().startCommand(0, 1);

        // The intent's extra sets threadCount to 3, and the executor's maximum pool size follows
        // it.
        assertEquals(3, controller.config.threadCount);
        assertEquals(3, controller.executor.getMaximumPoolSize());
        assertEquals(7, shadowOf(service.get()).getLastForegroundNotificationId());
        boolean[] disconnected = {false};
        // The helper's connection is replaced by one that records disconnect, so the test can see
        // that destroying the service closes it.
        DownloadServiceHelper.getInstance(app).connectionClient = new DownloadServiceHelper.ConnectionClient(
                new HttpURLConnection(new URL(url("/b.txt"))) {
                    @Override
                    public void disconnect() {
                        disconnected[0] = true;
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }

                    @Override
                    public void connect() {
                    }
                });
        service.destroy();
        assertTrue(disconnected[0]);
    }

    @Test
    public void jobServiceRaisesThreadCountFromExtrasAndNullParamsJustFinish() {
        DownloadJobServiceImpl job = Robolectric.buildService(DownloadJobServiceImpl.class).create().get();
        PersistableBundle extras = new PersistableBundle();
        extras.putInt(key, 5);

        // Extras holding 5 raise threadCount and the executor's core pool size; the false return
        // marks the job as finished.
        assertFalse(job.onStartJob(params(extras)));
        assertEquals(5, controller.config.threadCount);
        assertEquals(5, controller.executor.getCorePoolSize());
        // Null parameters finish the job without touching the thread count.
        assertFalse(job.onStartJob(null));
        assertEquals(5, controller.config.threadCount);
    }

    @Test
    public void threadCountOnlyRises() {
        // Starting from 4, neither the job with 2 nor the service intent with 2 lowers it. With no
        // foreground info set, the service posts no foreground notification.
        controller.config.threadCount = 4;
        PersistableBundle extras = new PersistableBundle();
        extras.putInt(key, 2);
        Robolectric.buildService(DownloadJobServiceImpl.class).create().get().onStartJob(params(extras));
        ServiceController<DownloadServiceImpl> service = Robolectric.buildService(DownloadServiceImpl.class,
                new Intent().putExtra(key, 2)).create().startCommand(0, 1);

        assertEquals(4, controller.config.threadCount);
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
    }
}
