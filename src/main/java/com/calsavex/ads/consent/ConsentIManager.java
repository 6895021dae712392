/*
 * Keeps a consent state, a GDPR state, a consent data string and a timestamp in memory and mirrors
 * them into a private SharedPreferences file so they survive restarts. Alongside them it keeps one
 * JSON object of IAB consent properties, read through CMPStorage. The constructor fills that
 * object, registers a listener on the default preferences that refreshes single entries as they
 * change, and then loads the persisted fields. set, setGDPR and resetState change the fields and
 * mark them dirty; getAndFlush reports them as JSON and, while dirty, adds the data and timestamp
 * and then clears the flag.
 */
package com.calsavex.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.calsavex.ads.consent.iab.CMPStorage;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;

public class ConsentIManager {

    /**
     * Set by any accepted change and cleared only by getAndFlush; it is persisted too, so a change
     * that was never reported is still reported after a restart.
     */
    private boolean dirty;
    private String consentData;
    private long timestamp;
    /**
     * One object, mutated in place by loadIabProps and by the listener; getIabConsentProps hands
     * out this same instance, so holders of it see later updates.
     */
    private JSONObject iabConsentProps;
    private SharedPreferences defaultPrefs;
    private SharedPreferences prefs;

    private ConsentState state;
    private ConsentState gdpr;
    // SharedPreferences holds its listeners weakly: this field keeps the listener alive.
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

    /**
     * iabConsentProps must exist before loadIabProps and the listener, because both put into it.
     * On a first run nothing is stored yet, so the state falls back to UNKNOWN, the data to "",
     * the timestamp to 0 and dirty to false, which leaves nothing extra to report.
     */
    public ConsentIManager(Context context) {
        iabConsentProps = new JSONObject();

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        loadIabProps(context);
        listenForChanges(defaultPrefs, context);

        prefs = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
        // The stored enum name goes through parseState, so a value that no longer names a constant
        // loads as UNKNOWN instead of failing the constructor.
        state = parseState(
                prefs.getString(StringDecoder.decode(""), ConsentState.UNKNOWN.name())
        );
        gdpr = parseState(
                prefs.getString(StringDecoder.decode(""), ConsentState.UNKNOWN.name())
        );
        consentData = prefs.getString(StringDecoder.decode(""), "");
        timestamp = prefs.getLong(StringDecoder.decode(""), 0L);
        dirty = prefs.getBoolean(StringDecoder.decode(""), false);
    }

    /**
     * state, dirty and gdpr are always present; consentData and timestamp only while dirty. For
     * example, after a set call that changes the data, the first call returns five entries with
     * dirty true, and the next returns three with dirty false. A JSONException makes the result
     * null, so callers must handle null.
     */
    public JSONObject getAndFlush() {
        JSONObject json = new JSONObject();

        try {
            json.put(StringDecoder.decode(""), state);
            json.put(StringDecoder.decode(""), dirty);
            json.put(StringDecoder.decode(""), gdpr);

            if (dirty) {
                json.put(StringDecoder.decode(""),  consentData);
                json.put(StringDecoder.decode(""), timestamp);
                // The flag is cleared both in the preferences and in memory. apply writes
                // asynchronously, so if the process dies before the write lands, the same change
                // is reported again on the next start.
                prefs.edit().putBoolean(StringDecoder.decode(""), false).apply();
                dirty = false;
            }
        } catch (JSONException e) {
            return null;
        }

        return json;
    }

    public ConsentState getGdpr() { return this.gdpr; }

    public JSONObject getIabConsentProps() {
        return iabConsentProps;
    }

    public ConsentState getState() {
        return this.state;
    }

    /**
     * Unlike set, this always marks the fields dirty and writes them, even when both states are
     * already UNKNOWN. The timestamp becomes the current wall-clock time in milliseconds.
     */
    public void resetState() {
        gdpr = state = ConsentState.UNKNOWN;
        dirty = true;
        consentData = "";
        timestamp = (new Date()).getTime();

        prefs.edit()
                .putBoolean(StringDecoder.decode(""), true)
                .putString(StringDecoder.decode(""), state.name())
                .putString(StringDecoder.decode(""), gdpr.name())
                .putString(StringDecoder.decode(""), consentData)
                .putLong(StringDecoder.decode(""), timestamp)
                .apply();
    }

    /**
     * Only state, gdpr and consentData decide whether anything changed. A call that differs only
     * in timestamp is ignored and keeps the old timestamp: with state YES, gdpr NO and data "x"
     * stored, set(YES, NO, "x", later) writes nothing and leaves dirty as it was.
     */
    public void set(ConsentState state, ConsentState gdpr, String consentData, long timestamp) {
        if (!(this.state == state && this.consentData.equals(consentData) && this.gdpr == gdpr)) {
            this.dirty = true;
            this.state = state;
            this.gdpr = gdpr;
            this.consentData = consentData;
            this.timestamp = timestamp;

            // The same five fields are written as the constructor reads, so what is persisted here
            // is what the next instance loads.
            prefs.edit()
                    .putBoolean(StringDecoder.decode(""), this.dirty)
                    .putString(StringDecoder.decode(""), state.name())
                    .putString(StringDecoder.decode(""), gdpr.name())
                    .putString(StringDecoder.decode(""), consentData)
                    .putLong(StringDecoder.decode(""), timestamp)
                    .apply();

        }
    }

    /**
     * Keeps the current state, replaces only gdpr, clears the data and stamps the current time. If
     * gdpr already matches and the data is already "", set sees no change and nothing is written.
     */
    public void setGDPR(boolean gdprApplies) {
        ConsentState gdprState = gdprApplies?ConsentState.YES:ConsentState.NO;
        set(this.state, gdprState, "", (new Date()).getTime());

    }

    /**
     * valueOf throws IllegalArgumentException for any name that is not a constant; that case maps
     * to UNKNOWN.
     */
    private ConsentState parseState(String state) {
        try {
            return ConsentState.valueOf(state);
        } catch (IllegalArgumentException ignored) {
            return ConsentState.UNKNOWN;
        }
    }

    /**
     * Reads eighteen properties in a fixed order. A JSONException stops at the failing put, so
     * every property after it stays absent until the listener sees its key change. The error is
     * only logged, and construction continues.
     */
    private void loadIabProps(Context context) {
        try {
            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getCmpSdkId(context));
            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getCmpSdkVersion(context));
            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getTcfVersion(context));
            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getGdprApplies(context));
            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getPublisherCode(context));
            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getPurposeOneTreatment(context));
            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getUseNonStandardStacks(context));
            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getTcString(context));
            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getVendorConsent(context));
            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getVendorLegitimateInterests(context));
            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getPurposeConsent(context));
            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getPurposeLegitimateInterests(context));
            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getSpecialFeaturesOptIns(context));
            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getPublisherRestrictions(context));
            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getPublisherConsent(context));
            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getPublisherLegitimateInterests(context));
            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getPublisherCustomPurposesConsent(context));
            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getPublisherCustomPurposesLegitimateInterests(context));
        } catch (JSONException e) {
            Log.e(StringDecoder.decode(""), e.getLocalizedMessage());
        }
    }

    // Keeps the IAB consent properties in sync with changes to the given preferences.
    private void listenForChanges(final SharedPreferences watchedPrefs, final Context context) {
        // Assigning the listener to the field while registering it gives it the strong reference
        // it needs to stay registered.
        watchedPrefs.registerOnSharedPreferenceChangeListener(prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Only callbacks from the watched preferences are handled. Each recognised key
                // refreshes exactly the one matching property, and keys that match no branch are
                // ignored.
                if (sharedPreferences.equals(watchedPrefs)) {
                    try {
                        // Each branch re-reads only the changed value through CMPStorage, so one
                        // change updates one entry instead of reloading all eighteen.
                        if (key.equals(StringDecoder.decode(""))) {
                            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getCmpSdkId(context));
                        } else if (key.equals(StringDecoder.decode(""))) {
                            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getCmpSdkVersion(context));
                        } else if (key.equals(StringDecoder.decode(""))) {
                            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getTcfVersion(context));
                        } else if (key.equals(StringDecoder.decode(""))) {
                            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getGdprApplies(context));
                        } else if (key.equals(StringDecoder.decode(""))) {
                            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getPublisherCode(context));
                        } else if (key.equals(StringDecoder.decode(""))) {
                            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getPurposeOneTreatment(context));
                        } else if (key.equals(StringDecoder.decode(""))) {
                            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getUseNonStandardStacks(context));
                        } else if (key.equals(StringDecoder.decode(""))) {
                            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getTcString(context));
                        } else if (key.equals(StringDecoder.decode(""))) {
                            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getVendorConsent(context));
                        } else if (key.equals(StringDecoder.decode(""))) {
                            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getVendorLegitimateInterests(context));
                        } else if (key.equals(StringDecoder.decode(""))) {
                            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getPurposeConsent(context));
                        } else if (key.equals(StringDecoder.decode(""))) {
                            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getPurposeLegitimateInterests(context));
                        } else if (key.equals(StringDecoder.decode(""))) {
                            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getSpecialFeaturesOptIns(context));
                        } else if (key.equals(StringDecoder.decode(""))) {
                            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getPublisherRestrictions(context));
                        } else if (key.equals(StringDecoder.decode(""))) {
                            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getPublisherConsent(context));
                        } else if (key.equals(StringDecoder.decode(""))) {
                            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getPublisherLegitimateInterests(context));
                        } else if (key.equals(StringDecoder.decode(""))) {
                            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getPublisherCustomPurposesConsent(context));
                        } else if (key.equals(StringDecoder.decode(""))) {
                            iabConsentProps.put(StringDecoder.decode(""), CMPStorage.getPublisherCustomPurposesLegitimateInterests(context));
                        }
                    } catch (JSONException e) {
                        // A failed put is logged and the entry keeps its earlier value, so
                        // iabConsentProps can lag behind the preferences until that key changes
                        // again.
                        Log.e(StringDecoder.decode(""), e.getLocalizedMessage());
                    }
                }
            }
        });
    }
}
