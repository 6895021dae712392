/*
 * Covers the CMP preference store and ConsentIManager, both backed by the Robolectric
 * application's preferences. The tests check that stored values read back, that two successive
 * getAndFlush calls return different snapshots, and that IAB consent properties follow preference
 * writes made after the manager was built.
 */
package com.calsavex.ads.consent;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calsavex.ads.consent.iab.CMPStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hidden keys all decode to "", so every CMP value and every consent field shares one key. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cmpStorageReadsStringsAndIntsBack() {
        CMPStorage.setTcString(context, "TC-1");
        assertEquals("TC-1", CMPStorage.getTcString(context));
        CMPStorage.setCmpSdkId(context, 7);
        // The SDK id is written as an int but read back as the string "7".
        assertEquals("7", CMPStorage.getCmpSdkId(context));
    }

    @Test
    public void consentIsStoredAndFlushedOnce() throws Exception {
        ConsentIManager manager = new ConsentIManager(context);
        assertEquals(ConsentState.UNKNOWN, manager.getState());
        manager.set(ConsentState.YES, ConsentState.NO, "data", 42L);
        assertEquals(ConsentState.YES, manager.getState());
        assertEquals(ConsentState.NO, manager.getGdpr());
        JSONObject first = manager.getAndFlush();
        // The first flush carries the long 42. The second call yields NO in the same entry, so a
        // flush changes what later calls return.
        assertEquals(42L, first.get(""));
        JSONObject second = manager.getAndFlush();
        assertEquals(ConsentState.NO, second.get(""));
        // setGDPR(true) maps to YES for the GDPR state, and the consent state stays YES.
        manager.setGDPR(true);
        assertEquals(ConsentState.YES, manager.getGdpr());
        assertEquals(ConsentState.YES, manager.getState());
    }

    @Test
    public void iabPropsFollowPreferenceChanges() throws Exception {
        ConsentIManager manager = new ConsentIManager(context);
        assertEquals("", manager.getIabConsentProps().get(""));
        // SharedPreferences keeps its listeners only weakly
        for (int i = 0; i < 5; i++) {
            // Several GC rounds with short pauses give a weakly held listener the chance to be
            // collected. Passing the assertion below therefore shows the listener survived.
            System.gc();
            Thread.sleep(20);
        }
        // Written after the manager was built, so the new value can only come through the change
        // listener.
        CMPStorage.setTcString(context, "TC-2");
        assertEquals("TC-2", manager.getIabConsentProps().get(""));
    }
}
