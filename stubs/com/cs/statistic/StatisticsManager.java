package com.cs.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cs.statistic.utiltool.UtilTool;

import java.util.UUID;

/**
 * Plain stand-in for the maker's statistics SDK (not available here): logs each upload with
 * android.util.Log and sends nothing. The user id is a random id made on first use and kept in
 * the app's preferences.
 */
public class StatisticsManager {

    private static final String TAG = "Statistics";
    private static StatisticsManager sInstance;

    public static synchronized StatisticsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatisticsManager();
        }
        return sInstance;
    }

    public static synchronized String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("statistics_sdk", Context.MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("user_id", id).apply();
            if (UtilTool.isLogEnabled()) {
                Log.d(TAG, "new user id " + id);
            }
        }
        return id;
    }

    /** One statistics record of the given protocol. */
    public void uploadStaticData(int protocol, String record) {
        Log.i(TAG, protocol + " " + record);
    }

    /** The basic-info ("19") statistics of this install. */
    public void upLoadBasicInfoStaticData(String packageName, String productId, boolean isTest,
                                          boolean isUpgrade, String abTestKey, boolean isNewUser,
                                          String extra) {
        Log.i(TAG, "19 " + packageName + " product=" + productId + " test=" + isTest
                + " upgrade=" + isUpgrade + " abtest=" + abTestKey + " newUser=" + isNewUser
                + " extra=" + extra);
    }
}
