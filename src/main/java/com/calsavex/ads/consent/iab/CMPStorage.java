/*
 * Reads and writes consent values under fixed keys in the app's default SharedPreferences, so any
 * code that uses the same preferences and keys sees the same values. Every getter goes through
 * readPreference, which returns a string for values stored as strings or as ints and an empty
 * string when there is nothing usable. Setters write ints for the numeric fields and strings for
 * the rest, each with a separate apply.
 */
package com.calsavex.ads.consent.iab;

import android.content.Context;
import android.preference.PreferenceManager;

import unnamed.StringDecoder;

public class CMPStorage {

    /**
     * These decoded constants are the preference keys; getters and setters for a field must use
     * the same constant or they will not see each other's values.
     */
    public static final String CMP_SDK_ID = StringDecoder.decode("");
    public static final String CMP_SDK_VERSION = StringDecoder.decode("");
    public static final String TCF_VERSION = StringDecoder.decode("");
    public static final String GDPR_APPLIES = StringDecoder.decode("");
    public static final String PUBLISHER_CODE = StringDecoder.decode("");
    public static final String PURPOSE_ONE_TREATMENT = StringDecoder.decode("");
    public static final String USE_NON_STANDARD_STACKS = StringDecoder.decode("");
    public static final String TC_STRING = StringDecoder.decode("");
    public static final String VENDOR_CONSENT = StringDecoder.decode("");
    public static final String VENDOR_LEGITIMATE_INTERESTS = StringDecoder.decode("");
    public static final String PURPOSE_CONSENT = StringDecoder.decode("");
    public static final String PURPOSE_LEGITIMATE_INTERESTS = StringDecoder.decode("");
    public static final String SPECIAL_FEATURES_OPT_INS = StringDecoder.decode("");
    public static final String PUBLISHER_RESTRICTIONS = StringDecoder.decode("");
    public static final String PUBLISHER_CONSENT = StringDecoder.decode("");
    public static final String PUBLISHER_LEGITIMATE_INTERESTS = StringDecoder.decode("");
    public static final String PUBLISHER_CUSTOM_PURPOSES_CONSENT = StringDecoder.decode("");
    public static final String PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS = StringDecoder.decode("");

    /**
     * Never returns null: every failure or missing value collapses to an empty string, so callers
     * cannot tell an absent key from one stored as empty.
     */
    private static String readPreference(String key, Context context){
        String s = null;
        try {
            // getString returns the default "" for a missing key but throws ClassCastException
            // when the key holds a non-string value, which sends int values to the fallback below.
            s = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        }catch (Exception e){
            // the value may have been stored as an int
            try {
                // For a key stored as an int this gives its decimal text, so a stored 1 becomes
                // "1". If the key holds another type, such as a boolean, getInt throws too and s
                // stays null.
                s = String.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 404));
            } catch (Exception e1){}
        }
        // A value equal to the decoded string is reported as empty, just like a missing one.
        if(s != null && !s.equals(StringDecoder.decode(""))){
            return s;
        }
        return "";
    }

    /**
     * Each getter returns readPreference's result for its own key, so each follows the same rules
     * for empty, missing and int-stored values.
     */
    public static String getCmpSdkId(Context context){
        return readPreference(CMP_SDK_ID, context);
    }
    public static String getCmpSdkVersion(Context context){
        return readPreference(CMP_SDK_VERSION, context);
    }
    /**
     * Because the matching setter stores an int, this always comes back through the int fallback
     * as decimal text.
     */
    public static String getGdprApplies(Context context){
        return readPreference(GDPR_APPLIES, context);
    }
    public static String getPublisherCode(Context context){
        return readPreference(PUBLISHER_CODE, context);
    }
    public static String getPublisherConsent(Context context){
        return readPreference(PUBLISHER_CONSENT, context);
    }
    public static String getPublisherCustomPurposesConsent(Context context){
        return readPreference(PUBLISHER_CUSTOM_PURPOSES_CONSENT, context);
    }
    public static String getPublisherCustomPurposesLegitimateInterests(Context context){
        return readPreference(PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS, context);
    }
    public static String getPublisherLegitimateInterests(Context context){
        return readPreference(PUBLISHER_LEGITIMATE_INTERESTS, context);
    }
    public static String getPublisherRestrictions(Context context){
        return readPreference(PUBLISHER_RESTRICTIONS, context);
    }
    public static String getPurposeConsent(Context context){
        return readPreference(PURPOSE_CONSENT, context);
    }
    public static String getPurposeLegitimateInterests(Context context){
        return readPreference(PURPOSE_LEGITIMATE_INTERESTS, context);
    }
    public static String getPurposeOneTreatment(Context context){
        return readPreference(PURPOSE_ONE_TREATMENT, context);
    }
    public static String getSpecialFeaturesOptIns(Context context){
        return readPreference(SPECIAL_FEATURES_OPT_INS, context);
    }
    public static String getTcString(Context context){
        // The string is returned as stored, with no parsing or checking.
        return readPreference(TC_STRING, context);
    }
    public static String getTcfVersion(Context context){
        return readPreference(TCF_VERSION, context);
    }
    public static String getUseNonStandardStacks(Context context){
        return readPreference(USE_NON_STANDARD_STACKS, context);
    }
    public static String getVendorConsent(Context context){
        return readPreference(VENDOR_CONSENT, context);
    }
    public static String getVendorLegitimateInterests(Context context){
        return readPreference(VENDOR_LEGITIMATE_INTERESTS, context);
    }

    /**
     * Int setters store values with putInt, which makes the matching getter use readPreference's
     * int fallback; setCmpSdkId(context, 7) followed by getCmpSdkId returns "7".
     */
    public static void setCmpSdkId(Context context, int value){
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(CMP_SDK_ID,value)
                .apply();
    }
    public static void setCmpSdkVersion(Context context, int value){
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(CMP_SDK_VERSION,value)
                .apply();
    }
    /**
     * Stored as an int, so getGdprApplies returns its decimal text, for example "0" or "1".
     */
    public static void setGdprApplies(Context context, int value ){
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(GDPR_APPLIES,value)
                .apply();
    }
    /**
     * String setters use putString; passing null removes the key, and the getter then returns an
     * empty string.
     */
    public static void setPublisherCode(Context context, String value){
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit().putString(PUBLISHER_CODE,value)
                .apply();
    }
    public static void setPublisherConsent(Context context, String value){
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(PUBLISHER_CONSENT,value)
                .apply();
    }
    public static void setPublisherCustomPurposesConsent(Context context, String value){
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(PUBLISHER_CUSTOM_PURPOSES_CONSENT,value)
                .apply();
    }
    public static void setPublisherCustomPurposesLegitimateInterests(Context context, String value){
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS,value)
                .apply();
    }
    public static void setPublisherLegitimateInterests(Context context, String value){
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(PUBLISHER_LEGITIMATE_INTERESTS,value)
                .apply();
    }
    public static void setPublisherRestrictions(Context context, String value){
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(PUBLISHER_RESTRICTIONS,value)
                .apply();
    }
    public static void setPurposeConsent(Context context, String value){
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(PURPOSE_CONSENT,value)
                .apply();
    }
    public static void setPurposeLegitimateInterests(Context context, String value){
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(PURPOSE_LEGITIMATE_INTERESTS,value)
                .apply();
    }
    /**
     * Like the other int setters, the value reads back as decimal text through
     * getPurposeOneTreatment.
     */
    public static void setPurposeOneTreatment(Context context, int value){
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putInt(PURPOSE_ONE_TREATMENT,value)
                .apply();
    }
    public static void setSpecialFeaturesOptIns(Context context, String value){
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(SPECIAL_FEATURES_OPT_INS,value)
                .apply();
    }
    /**
     * Overwrites any earlier string under this key; nothing else stored by this class changes with
     * it.
     */
    public static void setTcString(Context context, String value){
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(TC_STRING,value)
                .apply();
    }
    /**
     * Stored as an int, so getTcfVersion returns its decimal text.
     */
    public static void setTcfVersion(Context context, int value){
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putInt(TCF_VERSION,value)
                .apply();
    }
    /**
     * Stored as an int, so getUseNonStandardStacks returns its decimal text.
     */
    public static void setUseNonStandardStacks(Context context, int value){
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putInt(USE_NON_STANDARD_STACKS,value)
                .apply();
    }
    /**
     * Overwrites any earlier string for this key; a null value removes the key, as with the other
     * string setters.
     */
    public static void setVendorConsent(Context context, String value){
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(VENDOR_CONSENT,value)
                .apply();
    }
    /**
     * The last string setter follows the same rules: putString, one apply per call, and an empty
     * read-back after a null.
     */
    public static void setVendorLegitimateInterests(Context context, String value){
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(VENDOR_LEGITIMATE_INTERESTS,value)
                .apply();
    }
}
