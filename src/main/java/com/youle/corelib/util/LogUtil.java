/*
 * Writes debug-level messages to the Android log, either under a tag the caller picks or under one
 * shared tag; debug and print behave exactly like d.
 */
package com.youle.corelib.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "caibo";

    public static String makeLogTag(Class<?> cls) {
        return TAG + "_" + cls.getSimpleName();
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void print(String msg) {
        d(msg);
    }
}
