package com.cs.bd.dyload.pl.chargelocker;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the maker's charging-screen locker SDK (not available here): it logs the
 * settings it is given; it shows no lock screen.
 */
public class ChargeLockerAPI {

    private static final String TAG = "ChargeLocker";
    private static boolean sShowLog;

    public static void setShowLog(Context context, boolean showLog) {
        sShowLog = showLog;
    }

    public static void initAPI(Context context, String channelId, long firstInstallTime, int cid,
                               String buyChannel, int productId) {
        log("init channel " + channelId + " cid " + cid + " buy channel " + buyChannel);
    }

    public static void applicationOnCreate(Context context) {
        log("application created");
    }

    public static void setTestServer(Context context, boolean testServer) {
        log("test server " + testServer);
    }

    public static void useTestProduct(Context context, boolean useTestProduct) {
        log("test product " + useTestProduct);
    }

    public static void setLockerSwitch(Context context, boolean on) {
        log("locker " + (on ? "on" : "off"));
    }

    public static void setBuychannelAndUserFrom(Context context, CLProductType productType,
                                                String buyChannel, int userFrom) {
        log("buy channel " + buyChannel + " user from " + userFrom);
    }

    private static void log(String msg) {
        if (sShowLog) {
            Log.d(TAG, msg);
        }
    }
}
