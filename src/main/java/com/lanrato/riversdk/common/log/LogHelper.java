package com.lanrato.riversdk.common.log;

import android.util.Log;

/**
 * Writes the SDK's log lines to android.util.Log under one tag (set by initDebug/initLogParams);
 * each line starts with the caller's own tag.
 */
public class LogHelper {
    private static String logTag = "RiverSDK";

    public static void setLogTag(String tag) {
        logTag = tag;
    }

    public static void d(String tag, String msg) {
        Log.d(logTag, tag + ": " + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(logTag, tag + ": " + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(logTag, tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(logTag, tag + ": " + msg);
    }
}
