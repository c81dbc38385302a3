/*
 * Wraps a single private SharedPreferences file, so every key the app stores shares one namespace.
 * Writes go through apply: they are queued to disk in the background, while later reads in the
 * same process already see them. String reads default to an empty string.
 */
package com.sylevo.caibo.activity;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings: one preferences file for the typed and the generic calls. */
public class SpUtils {
    private static final String FILE = "caibo_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    /**
     * The setter is chosen from the runtime type. Boolean and Integer keep their types; anything
     * else is stored as its String.valueOf text, so null becomes "null" and a Long becomes a
     * string.
     */
    public static void put(Context context, String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(context, key, (Boolean) value);
        } else if (value instanceof Integer) {
            prefs(context).edit().putInt(key, (Integer) value).apply();
        } else {
            putString(context, key, String.valueOf(value));
        }
    }

    /**
     * The key must have been written as an Integer. SharedPreferences throws ClassCastException
     * when another type is stored under it.
     */
    public static int get(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    /**
     * A missing key reads as false.
     */
    public static boolean get(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
