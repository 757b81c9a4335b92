package com.evbetia.eavtoprokat.utils;

import android.util.Log;

import java.util.Arrays;

/**
 * Debug log of the app: the values given are joined with spaces and written under one tag, only
 * while logging is enabled.
 */
public class DevLog {

    private static String tag = "DevLog";
    private static boolean enabled = false;

    public static void init(String logTag, boolean isEnabled) {
        tag = logTag;
        enabled = isEnabled;
    }

    public static void d(Object... values) {
        if (enabled) {
            Log.d(tag, join(values));
        }
    }

    public static void e(Object... values) {
        if (enabled) {
            Log.e(tag, join(values));
        }
    }

    private static String join(Object[] values) {
        StringBuilder text = new StringBuilder();
        for (Object value : values) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
        }
        return text.toString();
    }
}
