/*
 * Runs the app inside Robolectric from system properties rather than asserting anything. It builds
 * the start intent, grants the listed permissions up front, installs a delegate that answers
 * permission requests from the granted set, and creates the manifest providers. Then it either
 * starts a service, runs the looper and destroys the service, or starts an activity. An activity
 * runs for the configured time, may be cycled through the background, has its visible view tree
 * and latest toast printed, gets a screenshot when the window has a size, and is destroyed.
 */
package com.selvivo.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's start on the Robolectric host (README: "Start"). Not a test: surefire runs it only by name.
 * -Dstart.activity=CLASS (default: the launcher), -Dstart.data=URI, -Dstart.service=CLASS, -Dstart.seconds=N,
 * -Dstart.grant=PERMISSION,... (granted before the start; every permission request is answered from these),
 * -Dstart.return=true (the activity goes to the background and comes back once before the view tree is printed).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String data = property("start.data");
        // With no data this is a launcher start (MAIN); with data it is a VIEW of that URI.
        Intent intent = new Intent(data.isEmpty() ? Intent.ACTION_MAIN : Intent.ACTION_VIEW);
        if (!data.isEmpty()) {
            intent.setData(Uri.parse(data));
            // No video decoder on this host: Robolectric's MediaPlayer plays the start data as a 3 s clip.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(data), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        if (!property("start.grant").isEmpty()) {
            // Names are split on commas and granted as given; only the whole property is trimmed,
            // so a space after a comma becomes part of the next name.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(property("start.grant").split(","));
        }
        // No one to ask: a permission request is answered at once, granted for what start.grant granted.
        ActivityCompat.setPermissionCompatDelegate(new ActivityCompat.PermissionCompatDelegate() {
            @Override
            public boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
                // Each result is the activity's current permission check, so only names granted
                // above come back granted.
                int[] results = new int[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    results[i] = activity.checkSelfPermission(permissions[i]);
                }
                // Posted rather than called directly, so the result arrives after
                // requestPermissions returns, as it would from a real dialog; run() later drains
                // it.
                new Handler(Looper.getMainLooper()).post(() -> activity.onRequestPermissionsResult(requestCode, permissions, results));
                return true;
            }

            @Override
            public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                return false;
            }
        });
        // Done before any component is built, so providers exist by the time onCreate runs.
        createProviders();
        String service = property("start.service");
        if (!service.isEmpty()) {
            ServiceController<? extends Service> controller = Robolectric.buildService(
                    (Class<? extends Service>) Class.forName(service), intent).create().startCommand(0, 1);
            run();
            System.out.println("service " + service + " started; foreground notification: "
                    + shadowOf(controller.get()).getLastForegroundNotification());
            controller.destroy();
            System.out.println("service destroyed");
            // A service start ends here, and no activity is built.
            return;
        }
        String name = property("start.activity");
        if (name.isEmpty()) {
            // Picks this package's first activity that resolves for MAIN with LAUNCHER; with none,
            // get(0) throws.
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0);
            name = launchers.get(0).activityInfo.name;
        }
        // Gives the intent an explicit target that matches the class built below.
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(name), intent).setup();
        run();
        // Any non-empty value turns this on, since only emptiness is checked. It pauses and stops,
        // then restarts and resumes, running the looper after each step.
        if (!property("start.return").isEmpty()) {
            controller.pause().stop();
            run();
            controller.restart().resume();
            run();
        }
        Activity activity = controller.get();
        System.out.println("activity " + name + (activity.isFinishing() ? " finished" : " running"));
        View root = activity.getWindow().getDecorView();
        print(root, "");
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // A window that was never laid out has zero size, and createBitmap rejects zero sizes, so
        // no screenshot is taken in that case.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, whose target folder must already
            // exist; the file is overwritten on each run.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start.png");
        }
        controller.pause().stop().destroy();
        System.out.println("activity destroyed");
    }

    /** Creates the app's manifest content providers, as Android does at process start (Robolectric does not). */
    @SuppressWarnings("unchecked")
    public static void createProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Each provider the package manifest declares is instantiated by class name and created
        // with its own ProviderInfo, so its authority and metadata match the manifest.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    private static String property(String key) {
        String value = System.getProperty(key, "");
        // A value that starts with "${" counts as unset, the same as an absent property; any other
        // value is trimmed.
        return value.startsWith("${") ? "" : value.trim();
    }

    private static void run() throws InterruptedException {
        // Runs for start.seconds of wall time, 2 when unset; for example 5 gives 5000 ms, about 50
        // rounds. A non-numeric value throws NumberFormatException.
        long end = System.currentTimeMillis() + 1000L * Long.parseLong(property("start.seconds").isEmpty() ? "2" : property("start.seconds"));
        while (System.currentTimeMillis() < end) {
            // Each round advances the looper clock 100 ms and sleeps 100 ms, so simulated and real
            // time move roughly together and background threads can post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped along with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids above 0xFFFFFF are resource ids and print by entry name; generated or unset ids
        // print nothing.
        String id = view.getId() > 0xFFFFFF ? "#" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Prints one line per view: class, #id, quoted text for a TextView, then the laid-out
        // size, for example Button#ok "OK" 120x48.
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are indented two more spaces, so depth shows in the left margin.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
