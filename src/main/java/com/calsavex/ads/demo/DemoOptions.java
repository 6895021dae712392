/*
 * Declares what DemoAdProvider needs from a demo configuration: the ad unit type that chooses a
 * builder and a JSON object of settings. It also declares a callback taking an Ad and a set of
 * string key constants whose values come from StringDecoder.
 */
package com.calsavex.ads.demo;

import com.calsavex.ads.ads.Ad;
import com.calsavex.ads.ads.AdUnitType;

import org.json.JSONObject;

import unnamed.StringDecoder;

public interface DemoOptions {
    public static final String IS_VIDEO_FORMAT = StringDecoder.decode("");
    public static final String IS_REVEAL = StringDecoder.decode("");
    public static final String IS_STICKY = StringDecoder.decode("");
    public static final String IS_SNAP = StringDecoder.decode("");
    public static final String STICKY_TIME = StringDecoder.decode("");
    public static final String DEMO_MARKUP = StringDecoder.decode("");
    public static final String CLICK_URL = StringDecoder.decode("");
    public static final String AD_POSITION = StringDecoder.decode("");
    public static final String IS_MUTED = StringDecoder.decode("");
    public static final String DELAY_BEFORE_CLOSE = StringDecoder.decode("");
    public static final String IS_FULLWIDTH = StringDecoder.decode("");
    public static final String IS_FRAMED = StringDecoder.decode("");
    public static final String WIDTH = StringDecoder.decode("");
    public static final String HEIGHT = StringDecoder.decode("");
    AdUnitType getAdUnitType();
    /**
     * DemoAdProvider reads this object with opt calls, so missing keys fall back to defaults, but
     * a null result would fail on first use.
     */
    JSONObject getAdParams();
    void onDemoPrepared(Ad ad);
}
