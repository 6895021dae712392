/*
 * Exercises the app-open ad manager against activity lifecycles driven by Robolectric. An ad is
 * loaded at start, shown as an extra child of the activity's decor view when the user comes back,
 * and dismissed by clicking that view, which also loads the next one. The main looper is idled
 * after each lifecycle step so queued loads and callbacks run. One test goes through the full
 * application start, while the others build the manager directly and feed it lifecycle callbacks
 * by hand.
 */
package org.galvalor.stark.admob.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.selvivo.browser.AppStart;
import com.selvivo.browser.app.BrowserApplication;
import com.selvivo.browser.main.BrowserActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's manifest providers are created as Android does at process start, so androidx.startup attaches
 * ProcessLifecycleOwner to the activities; androidx.startup initializes once a JVM, so one test goes through it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    /**
     * Milliseconds in one hour; the expiry checks use 4 * HOUR.
     */
    private static final long HOUR = 3600000L;

    @After
    public void reset() {
        // noFill is static, so it is cleared after every test to keep a failing-load setting out
        // of the next test.
        AppOpenAd.noFill = false;
    }

    /** The user leaves the app and comes back to it. */
    private static void leaveAndReturn(ActivityController<?> controller) {
        controller.pause().stop();
        idle();
        controller.restart().resume();
        idle();
    }

    private static void idle() {
        // idleFor moves the paused main looper's clock on by one second and runs everything due by
        // then, including delayed posts within that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static ViewGroup decor(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    private static void setLoadTime(AppOpenManager manager, long time) throws Exception {
        // loadTime is private; setting it by reflection ages the loaded ad without waiting.
        Field field = AppOpenManager.class.getDeclaredField("loadTime");
        field.setAccessible(true);
        field.set(manager, time);
    }

    @Test
    public void theStartLoadsAnAdAReturnShowsItDismissingLoadsTheNextAndOneOlderThanFourHoursIsReplaced() throws Exception {
        // Providers are created first, so the application's manager is tied to the process
        // lifecycle before the activity starts.
        AppStart.createProviders();
        AppOpenManager manager = ((BrowserApplication) RuntimeEnvironment.getApplication()).appOpenManager;
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        idle();
        assertTrue(manager.isAdAvailable());
        ViewGroup decor = decor(controller.get());
        // The child count is taken before any ad is shown, so the ad is found at index views, the
        // first child added after it.
        int views = decor.getChildCount();

        leaveAndReturn(controller);
        assertEquals(views + 1, decor.getChildCount());
        // Clicking the added view dismisses the ad: the view leaves the decor and no ad remains.
        // After idling, a new ad has loaded.
        decor.getChildAt(views).performClick();
        assertEquals(views, decor.getChildCount());
        assertFalse(manager.isAdAvailable());
        idle();
        assertTrue(manager.isAdAvailable());

        // An ad one minute short of four hours old still counts as available. At four hours it no
        // longer does.
        setLoadTime(manager, System.currentTimeMillis() - 4 * HOUR + 60000);
        assertTrue(manager.isAdAvailable());
        setLoadTime(manager, System.currentTimeMillis() - 4 * HOUR);
        assertFalse(manager.isAdAvailable());
        // Coming back with the expired ad shows nothing, and a fresh ad is loaded in its place.
        leaveAndReturn(controller);
        assertEquals(views, decor.getChildCount());
        assertTrue(manager.isAdAvailable());
        controller.pause().stop();
        idle();
    }

    @Test
    public void aFailedLoadLeavesNoAd() {
        AppOpenAd.noFill = true;
        AppOpenManager manager = new AppOpenManager(RuntimeEnvironment.getApplication());
        manager.loadAd();
        idle();
        assertFalse(manager.isAdAvailable());
    }

    @Test
    public void theAdGoesOverTheActivityLastStartedOrResumedAndNoneAfterItIsDestroyed() {
        AppOpenManager manager = new AppOpenManager(RuntimeEnvironment.getApplication());
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        int views = decor(first).getChildCount();
        assertEquals(views, decor(second).getChildCount());
        manager.loadAd();
        idle();
        // Resumed second, then started first: the later call wins, so the ad goes over first.
        manager.onActivityResumed(second);
        manager.onActivityStarted(first);
        manager.showAdIfAvailable();
        assertEquals(views + 1, decor(first).getChildCount());
        decor(first).getChildAt(views).performClick();
        idle();

        // Same two calls in the other order, so this time the ad goes over second.
        manager.onActivityStarted(first);
        manager.onActivityResumed(second);
        manager.showAdIfAvailable();
        assertEquals(views + 1, decor(second).getChildCount());
        decor(second).getChildAt(views).performClick();
        idle();

        // Once the activity last set is destroyed, nothing is shown on either activity and the
        // loaded ad stays available.
        manager.onActivityDestroyed(second);
        manager.showAdIfAvailable();
        assertEquals(views, decor(first).getChildCount());
        assertEquals(views, decor(second).getChildCount());
        assertTrue(manager.isAdAvailable());
    }
}
