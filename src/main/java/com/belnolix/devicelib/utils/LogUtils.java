package com.belnolix.devicelib.utils;

import android.util.Log;

/** Logs under a tag, with the category (e.g. "连接", connection) before the message. */
public class LogUtils {
    public static void info(String tag, String category, String msg) {
        Log.i(tag, category + ": " + msg);
    }

    public static void warn(String tag, String category, String msg) {
        Log.w(tag, category + ": " + msg);
    }

    public static void error(String tag, String category, String msg) {
        Log.e(tag, category + ": " + msg);
    }
}
