/*
 * Tests AdvertisingIdClient.getAdvertisingInfo. The call runs on a worker thread while the test
 * thread keeps draining the main looper, so binding callbacks can be delivered. Without the
 * service package installed, the call fails with NameNotFoundException. With the package installed
 * and a Binder registered for the bind intent, the client reads the ID and the limit flag through
 * binder transactions and then unbinds.
 */
package com.calsavex.ads.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The advertising-ID service lives in a device package that the host lacks. Its package name,
 * action and interface token are hidden strings (all ""); a test binder answers in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AdvertisingIdClient.AdInfo fetchOffMainThread() throws Exception {
        // Runs off the test thread, which stays free to drive the main looper.
        Future<AdvertisingIdClient.AdInfo> result = Executors.newSingleThreadExecutor()
                .submit(() -> AdvertisingIdClient.getAdvertisingInfo(app));
        // Polls every 10 ms and drains the looper each time until the future completes.
        while (!result.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // get() rethrows a failure wrapped in ExecutionException, which the first test unwraps.
        return result.get();
    }

    @Test
    public void withoutTheServicePackageItFails() throws Exception {
        try {
            fetchOffMainThread();
            // Reached only when no exception was thrown.
            throw new AssertionError("no failure");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof PackageManager.NameNotFoundException);
        }
    }

    @Test
    public void readsIdAndLimitFlagFromTheBoundService() throws Exception {
        PackageInfo info = new PackageInfo();
        // Installed under the same package name the client looks up, so the lookup that failed in
        // the first test now succeeds.
        info.packageName = "";
        shadowOf(app.getPackageManager()).installPackage(info);
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // enforceInterface throws if the caller's interface token differs, so a wrong
                // descriptor fails the call.
                data.enforceInterface("");
                // The no-exception header comes first, because the calling side reads it before
                // any result.
                reply.writeNoException();
                // Code 1 answers with the ID. Any other code echoes back the int the client sent,
                // so the limit flag reads back whatever value the client passed in.
                if (code == 1) {
                    reply.writeString("ad-id-1");
                } else {
                    reply.writeInt(data.readInt());
                }
                return true;
            }
        };
        // Binding an intent with this action and package yields the binder above through the given
        // component.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("").setPackage(""), new ComponentName("", "AdService"), service);
        AdvertisingIdClient.AdInfo adInfo = fetchOffMainThread();
        assertEquals("ad-id-1", adInfo.getId());
        assertTrue(adInfo.isLimitAdTrackingEnabled());
        // Exactly one connection has been unbound, so the client released its binding after
        // reading.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
