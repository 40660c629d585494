package com.cs.bd.commerce.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Stand-in for the maker's commerce utility CustomAlarm (not available here): repeating alarms of
 * one module through AlarmManager. Each alarm id fires a broadcast to this process, which calls the
 * listener given for that id.
 */
public class CustomAlarm {

    private static final String EXTRA_ALARM_ID = "custom_alarm_id";

    private final Context mContext;
    private final String mAction;
    private final SparseArray<OnAlarmListener> mListeners = new SparseArray<>();
    private BroadcastReceiver mReceiver;

    CustomAlarm(Context context, String moduleName) {
        mContext = context;
        mAction = context.getPackageName() + ".custom_alarm." + moduleName;
    }

    /**
     * Fires listener.onAlarm(id) after triggerDelay ms and then every interval ms. wakeup wakes the
     * device for it. A later call with the same id replaces the earlier alarm.
     */
    public synchronized void alarmRepeat(int id, long triggerDelay, long interval, boolean wakeup,
                                         OnAlarmListener listener) {
        registerReceiver();
        mListeners.put(id, listener);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        int type = wakeup ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME;
        am.setRepeating(type, SystemClock.elapsedRealtime() + triggerDelay, interval, pendingIntent(id));
    }

    private PendingIntent pendingIntent(int id) {
        Intent intent = new Intent(mAction);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(EXTRA_ALARM_ID, id);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(mContext, (mAction + id).hashCode(), intent, flags);
    }

    private void registerReceiver() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int id = intent.getIntExtra(EXTRA_ALARM_ID, -1);
                OnAlarmListener listener;
                synchronized (CustomAlarm.this) {
                    listener = mListeners.get(id);
                }
                if (listener != null) {
                    listener.onAlarm(id);
                }
            }
        };
        IntentFilter filter = new IntentFilter(mAction);
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    public interface OnAlarmListener {
        void onAlarm(int id);
    }
}
