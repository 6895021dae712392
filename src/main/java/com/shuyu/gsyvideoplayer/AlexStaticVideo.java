/*
 * Each static method formats its arguments into one debug line under a fixed tag; none returns a
 * value or keeps state.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Intent;
import android.util.Log;

/** Stand-in for the player's analytics: each event is written to the log, nothing is sent. */
public class AlexStaticVideo {
    /**
     * Every line uses this tag, so filtering the log by it shows all these events.
     */
    private static final String TAG = "AlexStaticVideo";

    public static void statisticClickTypeAndFrom(String type, String from) {
        Log.d(TAG, "click " + type + " from " + from);
    }

    public static void statisticDebugEvent(String name, String message) {
        Log.d(TAG, "debug " + name + ": " + message);
    }

    public static void AlexVideoPlayOperation(String operation) {
        Log.d(TAG, "operation " + operation);
    }

    public static void AlexVideoPlayOperationWithAction(String operation, String action) {
        Log.d(TAG, "operation " + operation + " " + action);
    }

    /**
     * The flag prints as true or false after "local=".
     */
    public static void AlexVideoFileShare(boolean isLocalVideo, String from) {
        Log.d(TAG, "share local=" + isLocalVideo + " " + from);
    }

    /**
     * The number is printed as milliseconds; the player passes either a playback position or an
     * elapsed-time difference.
     */
    public static void statisticShowEventSource(String source, String type, long duration) {
        Log.d(TAG, "show " + source + " " + type + " " + duration + " ms");
    }

    public static void statisticShowWithType(String name, String type) {
        Log.d(TAG, "show " + name + " " + type);
    }

    public static void statisticalexBackClick(String from) {
        Log.d(TAG, "back " + from);
    }

    /**
     * A null intent prints as "null", since string concatenation turns null into that text.
     */
    public static void statisticStartEvent(boolean isStart, Intent intent) {
        Log.d(TAG, "start " + isStart + " " + intent);
    }
}
