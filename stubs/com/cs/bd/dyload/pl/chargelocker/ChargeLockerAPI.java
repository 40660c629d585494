package com.cs.bd.dyload.pl.chargelocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Plain stand-in for the maker's charging-screen locker SDK (not available here): it keeps the
 * settings it is given in its own preferences file and logs them; it shows no lock screen.
 */
public class ChargeLockerAPI {

    private static final String TAG = "ChargeLocker";
    private static final String PREFS = "charge_locker_sdk";
    private static boolean sShowLog;

    public static void setShowLog(Context context, boolean showLog) {
        sShowLog = showLog;
    }

    public static void initAPI(Context context, String channelId, long firstInstallTime, int cid,
                               String buyChannel, int productId) {
        prefs(context).edit().putString("channel_id", channelId)
                .putLong("first_install_time", firstInstallTime).putInt("cid", cid)
                .putString("buy_channel", buyChannel).putInt("product_id", productId).apply();
        log("init channel " + channelId + " cid " + cid + " buy channel " + buyChannel);
    }

    public static void applicationOnCreate(Context context) {
        log("application created");
    }

    public static void setTestServer(Context context, boolean testServer) {
        prefs(context).edit().putBoolean("test_server", testServer).apply();
        log("test server " + testServer);
    }

    public static void useTestProduct(Context context, boolean useTestProduct) {
        prefs(context).edit().putBoolean("test_product", useTestProduct).apply();
        log("test product " + useTestProduct);
    }

    public static void setLockerSwitch(Context context, boolean on) {
        prefs(context).edit().putBoolean("locker_on", on).apply();
        log("locker " + (on ? "on" : "off"));
    }

    public static void setBuychannelAndUserFrom(Context context, CLProductType productType,
                                                String buyChannel, int userFrom) {
        prefs(context).edit().putString("buy_channel", buyChannel).putInt("user_from", userFrom).apply();
        log("buy channel " + buyChannel + " user from " + userFrom);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String msg) {
        if (sShowLog) {
            Log.d(TAG, msg);
        }
    }
}
