package com.sdk.news.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.TimeZone;

public class AppUtils {

    /**
     * This app's versionCode, or 0 if the package can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The device time zone's current offset from UTC in whole hours, e.g. 8 for GMT+8.
     */
    public static int getZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
    }
}
