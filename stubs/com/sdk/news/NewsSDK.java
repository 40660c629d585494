package com.sdk.news;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

/**
 * Plain stand-in for the maker's news-feed SDK (not available here): init keeps its parameters
 * and sets the feed's repeating refresh alarm, stopNewsAlarm cancels that alarm, and
 * startNewsActivity opens NewsStandInActivity instead of the real feed.
 */
public class NewsSDK {

    private static final String TAG = "NewsSDK";
    private static final String ACTION_REFRESH = "com.sdk.news.action.REFRESH_NEWS";
    private static final long REFRESH_INTERVAL = AlarmManager.INTERVAL_HOUR;

    private static Context sContext;
    private static int sProductId;
    private static int sCid2;
    private static String sBuyChannel;
    private static String sStatisticsProductId;
    private static String sExtra;

    public static void init(Context context, int productId, int cid2, String buyChannel,
                            String statisticsProductId, String extra) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sProductId = productId;
        sCid2 = cid2;
        sBuyChannel = buyChannel;
        sStatisticsProductId = statisticsProductId;
        sExtra = extra;
        AlarmManager am = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + REFRESH_INTERVAL, REFRESH_INTERVAL, refreshIntent());
        Log.d(TAG, "init product " + productId + "/" + cid2 + " channel " + buyChannel
                + " statistics " + statisticsProductId + " " + extra);
    }

    public static void startNewsActivity(Context context) {
        Intent intent = new Intent(context, NewsStandInActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void stopNewsAlarm() {
        if (sContext == null) {
            return;
        }
        AlarmManager am = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(refreshIntent());
    }

    private static PendingIntent refreshIntent() {
        Intent intent = new Intent(ACTION_REFRESH);
        intent.setPackage(sContext.getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(sContext, 0, intent, flags);
    }
}
