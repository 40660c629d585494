package com.cs.commerce.common;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Facts about the device for the statistics protocols.
 */
public class MachineInfo {

    /**
     * The device's extra field of the basic-info upload (protocol 19): brand, model, Android
     * version and screen size in pixels, comma separated, e.g. "google,Pixel 3,9,1080x2160".
     */
    public static String getExtraInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Build.BRAND + "," + Build.MODEL + "," + Build.VERSION.RELEASE + ","
                + metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
