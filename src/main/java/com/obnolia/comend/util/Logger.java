package com.obnolia.comend.util;

import android.util.Log;

/**
 * 日志工具: writes through android.util.Log. Nothing is written while enabled is false.
 */
public final class Logger {
    /**
     * Tag of the one-argument forms.
     */
    private static final String TAG = "Logger";
    /**
     * On until MyApplicationLike turns it off.
     */
    public static boolean enabled = true;

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (enabled) Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String msg) {
        i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void print(String msg) {
        i(TAG, msg);
    }
}
