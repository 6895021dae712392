/*
 * Checks that MraidAdController passes calls from the page to its MraidAd. getState answers at
 * once from getContainerState. open and close are only queued on the main-looper handler and reach
 * the ad once the looper is drained. The ad is a dynamic proxy that logs each method name with its
 * arguments and answers "expanded" to any method that returns a String.
 */
package com.calsavex.ads.ads.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's JavaScript calls the bridge; actions that touch the ad run on the handler's thread. */
@RunWith(RobolectricTestRunner.class)
public class MraidAdControllerTest {
    private final List<String> calls = new ArrayList<>();
    private final MraidAdController.MraidAd ad = (MraidAdController.MraidAd) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{MraidAdController.MraidAd.class}, (proxy, method, args) -> {
                calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                return method.getReturnType() == String.class ? "expanded" : null;
            });
    private final MraidAdController bridge = new MraidAdController(new Handler(Looper.getMainLooper()), ad);

    @Test
    public void bridgeHandsCallsToTheAd() {
        assertEquals("expanded", bridge.getState());
        bridge.open("https://127.0.0.1/landing");
        bridge.close();
        // Before the looper is idled, only the synchronous state query has happened.
        assertEquals(Arrays.asList("getContainerState"), calls);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, open has become openUri with the parsed URI, and close has become three ad
        // calls in this order.
        assertEquals(Arrays.asList("getContainerState", "openUri[" + Uri.parse("https://127.0.0.1/landing") + "]",
                "setViewable[false]", "setContainerState[]", "closeAd"), calls);
    }

    @Test
    public void calendarEventWithoutDatesIsReportedAsError() {
        // A calendar event with a summary and no dates creates no event. The bridge reports it
        // through triggerError right away, with no idling needed.
        bridge.createCalendarEvent("{\"summary\":\"x\"}");
        assertEquals(Arrays.asList("triggerError[, ]"), calls);
    }
}
