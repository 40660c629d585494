package com.cs.bd.commerce.util;

import android.util.Log;

/**
 * Stand-in for the maker's commerce utility LogUtils (not available here): the log switch of the
 * maker's SDKs; the stand-ins log through it.
 */
public class LogUtils {

    private static boolean sShowLog = false;

    public static void setShowLog(boolean showLog) {
        sShowLog = showLog;
    }

    public static void d(String tag, String msg) {
        if (sShowLog) {
            Log.d(tag, msg);
        }
    }
}
