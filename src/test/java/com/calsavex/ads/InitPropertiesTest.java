/*
 * Calls InitProperties' setters one after another and reads getData back after each call, so every
 * assertion sees only the latest setter's value.
 */
package com.calsavex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsavex.ads.consent.CompliantState;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The targeting keys are hidden strings (all ""), so each setter replaces the one entry. */
@RunWith(RobolectricTestRunner.class)
public class InitPropertiesTest {
    @Test
    public void settersFillTheTargetingData() throws Exception {
        InitProperties properties = new InitProperties();
        assertEquals(CompliantState.UNKNOWN, properties.getChildCompliantState());
        properties.setKeywords(new String[]{"news", "video"});
        // Keywords are stored as a JSON array in the order given, and the test compares its string
        // form.
        assertEquals(new JSONArray().put("news").put("video").toString(), properties.getData().get("").toString());
        properties.setGender(null);
        // After null values for gender and keywords, the entry still holds a JSON array rather
        // than null or nothing.
        properties.setKeywords((String[]) null);
        assertTrue(properties.getData().get("") instanceof JSONArray);
        properties.setYearOfBirth(1990);
        // The year is stored as an int, so assertEquals compares 1990 against an Integer.
        assertEquals(1990, properties.getData().get(""));
        properties.setDetailsRequired(true);
        // The flag is kept in the properties themselves and is also written into the data.
        assertTrue(properties.isDetailsRequired());
        assertEquals(true, properties.getData().get(""));
    }
}
