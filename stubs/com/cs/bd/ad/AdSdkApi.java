package com.cs.bd.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

/**
 * Plain stand-in for the maker's ad SDK entry point (not available here): it keeps its settings
 * and answers every ad request with "no ad" (onAdFail), on the main thread.
 */
public class AdSdkApi {

    private static final String TAG = "AdSdk";
    /** The failure code of a request that gets no ad. */
    private static final int NO_AD = 21;

    private static boolean sEnableLog;
    private static ClientParams sClientParams;

    public static void setEnableLog(boolean enableLog) {
        sEnableLog = enableLog;
    }

    public static void initSDK(Context context, String packageName, String userId, String googleAdId,
                               String appId, ClientParams clientParams) {
        sClientParams = clientParams;
        log("init " + packageName + " app " + appId);
    }

    public static void setClientParams(Context context, ClientParams clientParams) {
        sClientParams = clientParams;
    }

    /** Whether this user has turned ads off (bought it); nobody has here. */
    public static boolean isNoad(Context context) {
        return false;
    }

    /** Days since the first install, counting the install day as day 1. */
    public static int calculateCDays(Context context, long firstInstallTime) {
        long days = (System.currentTimeMillis() - firstInstallTime) / (24L * 3600L * 1000L);
        return (int) Math.max(1, days + 1);
    }

    public static void loadAdBean(final AdSdkParamsBuilder params) {
        log("load module " + params.getModuleId() + ": no ad");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (params.getLoadAdvertDataListener() != null) {
                    params.getLoadAdvertDataListener().onAdFail(NO_AD);
                }
            }
        });
    }

    public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean moduleDataItemBean,
                                          SdkAdSourceAdWrapper wrapper, String tabCategory) {
        log("ad shown");
    }

    public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean moduleDataItemBean,
                                           SdkAdSourceAdWrapper wrapper, String tabCategory) {
        log("ad clicked");
    }

    private static void log(String msg) {
        if (sEnableLog) {
            Log.d(TAG, msg);
        }
    }
}
