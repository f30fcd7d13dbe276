package com.drametor.gamesdk.common.utils;

import android.util.Log;

/**
 * Log lines. A message is formatted only when arguments are given, so it may hold '%'.
 */
public class LogUtil {

    private static String format(String msg, Object... args) {
        return args.length == 0 ? msg : String.format(msg, args);
    }

    public static void dTag(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void eTag(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void d(String msg) {
        Log.d("LogUtil", msg);
    }
}
