package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for GSYVideoPlayer's SPUtils (the library is served by no registry): player settings in SharedPreferences. */
public class SPUtils {
    private static final String FILE = "gsy_video_player";
    private static final String VIDEO_LOCK_STATE = "video_lock_state";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Screen orientation: 1 portrait, 2 landscape, 3 (default) as the video is. */
    public static int getVideoLockState(Context context) {
        return (Integer) get(context, VIDEO_LOCK_STATE, 3);
    }

    /** The value under key, of the default's type (Integer, Boolean or String). */
    public static Object get(Context context, String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return prefs(context).getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs(context).getBoolean(key, (Boolean) defaultValue);
        }
        return prefs(context).getString(key, (String) defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
