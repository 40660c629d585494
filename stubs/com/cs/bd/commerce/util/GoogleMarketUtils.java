package com.cs.bd.commerce.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Stand-in for the maker's commerce utility GoogleMarketUtils (not available here): checks for
 * the Play Store and opens an app's store page, in the browser when the store is absent.
 */
public class GoogleMarketUtils {

    private static final String MARKET_PACKAGE = "com.android.vending";

    public static boolean isMarketExist(Context context) {
        try {
            context.getPackageManager().getPackageInfo(MARKET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void gotoMarketAppDetail(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isMarketExist(context)) {
            intent.setPackage(MARKET_PACKAGE);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.gotoBrowser(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }
}
