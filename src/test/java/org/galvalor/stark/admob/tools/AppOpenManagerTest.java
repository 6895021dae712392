package org.galvalor.stark.admob.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.appopen.AppOpenAd;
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
 * Robolectric starts no manifest providers, so androidx.startup never attaches ProcessLifecycleOwner to
 * the activities here; the tests move its lifecycle themselves, as it does when the app comes to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    private static final long HOUR = 3600000L;
    private final LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();

    @After
    public void background() {
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        AppOpenAd.noFill = false;
    }

    private void foreground() {
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static ViewGroup decor(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    private static void setLoadTime(AppOpenManager manager, long time) throws Exception {
        Field field = AppOpenManager.class.getDeclaredField("loadTime");
        field.setAccessible(true);
        field.set(manager, time);
    }

    @Test
    public void foregroundLoadsAnAdThenShowsItOverTheActivityAndDismissingLoadsTheNext() {
        AppOpenManager manager = ((BrowserApplication) RuntimeEnvironment.getApplication()).appOpenManager;
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        ViewGroup decor = decor(controller.get());
        int views = decor.getChildCount();
        foreground();
        assertTrue(manager.isAdAvailable());
        assertEquals(views, decor.getChildCount());

        foreground();
        assertEquals(views + 1, decor.getChildCount());
        decor.getChildAt(views).performClick();
        assertEquals(views, decor.getChildCount());
        assertFalse(manager.isAdAvailable());
        idle();
        assertTrue(manager.isAdAvailable());
    }

    @Test
    public void anAdOlderThanFourHoursIsNotAvailableAndIsReplacedInsteadOfShown() throws Exception {
        AppOpenManager manager = ((BrowserApplication) RuntimeEnvironment.getApplication()).appOpenManager;
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        foreground();
        setLoadTime(manager, System.currentTimeMillis() - 4 * HOUR + 60000);
        assertTrue(manager.isAdAvailable());
        setLoadTime(manager, System.currentTimeMillis() - 4 * HOUR);
        assertFalse(manager.isAdAvailable());

        ViewGroup decor = decor(controller.get());
        int views = decor.getChildCount();
        foreground();
        assertEquals(views, decor.getChildCount());
        assertTrue(manager.isAdAvailable());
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
        manager.onActivityResumed(second);
        manager.onActivityStarted(first);
        manager.showAdIfAvailable();
        assertEquals(views + 1, decor(first).getChildCount());
        decor(first).getChildAt(views).performClick();
        idle();

        manager.onActivityStarted(first);
        manager.onActivityResumed(second);
        manager.showAdIfAvailable();
        assertEquals(views + 1, decor(second).getChildCount());
        decor(second).getChildAt(views).performClick();
        idle();

        manager.onActivityDestroyed(second);
        manager.showAdIfAvailable();
        assertEquals(views, decor(first).getChildCount());
        assertEquals(views, decor(second).getChildCount());
        assertTrue(manager.isAdAvailable());
    }
}
