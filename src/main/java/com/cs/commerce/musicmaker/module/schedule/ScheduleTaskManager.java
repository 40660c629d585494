/*
 * Keeps two background config requests running on an eight-hour cycle by sending broadcasts to
 * itself and setting wake-up alarms. A singleton receiver registers for connectivity changes and
 * for the tasks' own actions. When a task's action arrives, onReceive finds the task in taskCache;
 * the task requests its config, stores the run time in preferences and sets an alarm that resends
 * the action after the interval. A task that needs a network while offline is queued in
 * pendingTasks and drained, one per second, once a mobile or Wi-Fi connection comes up.
 * scheduleDefaultTasks starts the cycle, and taskCache holds only tasks built through
 * TaskFactory.getTask.
 */
package com.cs.commerce.musicmaker.module.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.SparseArray;

import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.base.receiver.NetworkWatchDogReceiver;
import com.cs.commerce.musicmaker.module.config.AbtestConfigManager;
import com.cs.commerce.musicmaker.module.config.BaseAbConfig;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;
import com.cs.commerce.musicmaker.util.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Receives both the system network broadcasts and the task actions it registers for itself in the
 * constructor, so the alarm-driven loop runs back through onReceive.
 */
public class ScheduleTaskManager extends BroadcastReceiver {
    private static ScheduleTaskManager instance;
    private TaskFactory taskFactory = new TaskFactory();
    /**
     * Tasks waiting for a connection, in the order they were queued; enqueueTask keeps at most one
     * entry per taskId, and executePendingTasks empties the list after a drain.
     */
    private ArrayList<ScheduledTask> pendingTasks = new ArrayList<>();
    /**
     * Tasks keyed by id and filled only by TaskFactory.getTask; onReceive walks only these, so a
     * task's action is answered only after the factory has built that task.
     */
    private SparseArray<ScheduledTask> taskCache = new SparseArray<>();
    private Context context = AppApplication.getContext();
    private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    private final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    
    /**
     * Registering here ties the receiver to the application context for as long as the singleton
     * lives; an action with no matching cached task passes through the cache loop in onReceive
     * without effect.
     */
    private ScheduleTaskManager() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction("com.easyringtonemaker.mp3cutter.action_rqst_fullscreen_ad_cfg");
        intentFilter.addAction("com.easyringtonemaker.mp3cutter.action_rqst_splash_ad_cfg");
        intentFilter.addAction("com.easyringtonemaker.mp3cutter.ACTION_RQST_SOUND_CLOUD_CFG");
        context.registerReceiver(this, intentFilter);
    }
    
    /**
     * Lazily creates the single instance, and the first call also registers the receiver.
     */
    public static ScheduleTaskManager getInstance() {
        if (instance == null) {
            instance = new ScheduleTaskManager();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only a mobile connection that reaches CONNECTED drains the queue here; Wi-Fi is handled
        // by the next branch.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // 网络状态的广播
            Parcelable parcelableExtra = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (parcelableExtra instanceof NetworkInfo) {
                // 获取联网状态的NetworkInfo对象
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                int type = networkInfo.getType();
                NetworkInfo.State state = networkInfo.getState();
                if (type == ConnectivityManager.TYPE_MOBILE && state == NetworkInfo.State.CONNECTED) {
                    executePendingTasks();
                }
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // 网络状态的广播
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // 获取当前网络状态的对象
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (parcelableExtra instanceof NetworkInfo) {
                    // 获取联网状态的NetworkInfo对象
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    // Wi-Fi counts as up only when the network state is CONNECTED and the
                    // supplicant state is COMPLETED, so intermediate states such as authenticating
                    // do not drain the queue.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && wifiInfo != null) {
                        // 已连接到一个接入点
                        if (state == NetworkInfo.State.CONNECTED && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                            executePendingTasks();
                        }
                    }
                }
            }
        } else {
            // Any other action is offered to each cached task in turn; the first task whose action
            // matches handles it and the loop stops, so one broadcast triggers at most one task.
            for (int i = 0; i < taskCache.size(); i++) {
                ScheduledTask task = taskCache.get(taskCache.keyAt(i));
                if(task.handleAction(action)) {
                    return;
                }
            }
        }
    }
    
    /**
     * Does nothing unless NetworkWatchDogReceiver reports a connection, which leaves the tasks
     * queued for the next network broadcast.
     */
    private void executePendingTasks() {
        if (NetworkWatchDogReceiver.getInstance().isConnected()) {
            BackgroundExecutor.executeSerially(new Runnable() {
                @Override
                public void run() {
                    // Each queued task runs its request as a separate background job, with a
                    // one-second pause between submissions; the list is cleared only after every
                    // task has been submitted.
                    for (final ScheduledTask task : pendingTasks) {
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                task.runNow();
                            }
                        });
                        SystemClock.sleep(1000);  //隔1s执行下个请求
                    }
                    pendingTasks.clear();
                }
            });
        }
    }
    
    /**
     * Skips a task whose taskId is already queued, so repeated offline alarms for the same task
     * leave one entry; the check and the add are submitted through executeSerially, like the
     * drain.
     */
    private void enqueueTask(final ScheduledTask task) {
        BackgroundExecutor.executeSerially(new Runnable() {
            @Override
            public void run() {
                for (ScheduledTask t : pendingTasks) {
                    if(t.taskId == task.taskId) {
                        return;
                    }
                }
                pendingTasks.add(task);
            }
        });
    }
    
    /**
     * Task 1 starts after 60 s and task 2 after 30 s; these first dispatches do not update the
     * stored run time, so a task that ran recently waits out the rest of its interval instead of
     * requesting again.
     */
    public void scheduleDefaultTasks() {
        taskFactory.getTask(1).scheduleWithDelay(60 * 1000);
        taskFactory.getTask(2).scheduleWithDelay(30 * 1000);
    }
    
    /**
     * One periodic request, defined by a taskId, an interval, the preference key that holds its
     * last run time and the broadcast action that triggers it; subclasses supply the request and
     * say whether it needs a network.
     */
    private abstract class ScheduledTask {
        private int taskId = -1;
        private long intervalMillis;
        private String prefKey;
        private String broadcastAction;
        private Runnable runnable;
        /**
         * Created once per task and then reused, so each new alarm for this action replaces the
         * earlier one rather than adding another.
         */
        private PendingIntent pendingIntent;
        
        public ScheduledTask(int taskId, long intervalMillis, String prefKey, String broadcastAction) {
            this.taskId = taskId;
            this.intervalMillis = intervalMillis;
            this.prefKey = prefKey;
            this.broadcastAction = broadcastAction;
        }
        
        public abstract boolean requestConfig();
        
        public abstract boolean requiresNetwork();
        
        /**
         * Posts the first dispatch after the delay; the runnable is built on the first call and
         * reused on later calls.
         */
        public void scheduleWithDelay(long delayMillis) {
            if (runnable == null) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        dispatchBroadcast(false, intervalMillis, prefKey, broadcastAction);
                    }
                };
            }
            BackgroundExecutor.postDelayed(runnable, delayMillis);
        }
        
        /**
         * Entered from handleAction when the task's action arrives. If a network is required and
         * none is connected, the task is queued and no run time is saved, so the cycle resumes
         * from the drain.
         */
        public void trigger() {
            if (prefKey == null || broadcastAction == null) {
                throw new IllegalArgumentException();
            }
            if (requiresNetwork() && !NetworkWatchDogReceiver.getInstance().isConnected()) {
                ScheduleTaskManager.this.enqueueTask(this);
                return;
            }
            // In both tasks shown here, requestConfig returns true right after issuing the
            // request, so the run time is saved and the next alarm is set whatever the request's
            // result.
            if (requestConfig()) {
                dispatchBroadcast(true, intervalMillis, prefKey, broadcastAction);
            }
        }
        
        /**
         * Works like trigger but skips the network check; executePendingTasks calls it after a
         * connection has been seen.
         */
        public void runNow() {
            if (prefKey == null || broadcastAction == null) {
                throw new IllegalArgumentException();
            }
            if (requestConfig()) {
                dispatchBroadcast(true, intervalMillis, prefKey, broadcastAction);
            }
        }
        
        public boolean handleAction(String action) {
            if (broadcastAction.equals(action)) {
                trigger();
                return true;
            }
            return false;
        }
        
        /**
         * Works out when the action should fire next: at once if there is no stored run or the
         * interval has passed, otherwise after the rest of the interval. Example with an 8-hour
         * interval (28,800,000 ms) and a last run 3 hours ago: 28,800,000 - 10,800,000 =
         * 18,000,000 ms, which sets an alarm 5 hours out. When updateCacheTime is true, the run
         * time is first set to now, so the delay is the full interval.
         */
        public void dispatchBroadcast(boolean updateCacheTime, long intervalTime, String prefKey, String broadcastAction) {
            try {
                long currentTime = System.currentTimeMillis();
                if (updateCacheTime) {
                    saveLastRun(prefKey, currentTime);
                }
                long lastRunTime = getLastRun(prefKey);
                long triggerMillis;
                
                // A missing run time reads as 0 and fires the broadcast at once.
                if (lastRunTime == 0) {
                    triggerMillis = 0;
                } else if (currentTime - lastRunTime >= intervalTime) {
                    triggerMillis = 0;//立即发送广播请求
                } else {
                    triggerMillis = intervalTime - (currentTime - lastRunTime);
                }
                
                if (triggerMillis == 0) {
                    Intent intent = new Intent(broadcastAction);
                    context.sendBroadcast(intent);
                } else {
                    // RTC_WAKEUP takes an absolute wall-clock time, so the delay is turned into a
                    // timestamp here.
                    triggerMillis += System.currentTimeMillis();
                    if (pendingIntent == null) {
                        Intent intent = new Intent(broadcastAction);
                        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerMillis, pendingIntent);
                }
            } catch (Exception e) {
                // Exceptions are printed and not rethrown, so callers such as trigger and the
                // posted runnable carry on normally.
                e.printStackTrace();
            }
        }
         /*
         * 存储上次发送广播的时间
         */
        public void saveLastRun(String prefKey, long currentTime) {
            PreferenceHelper pref = PreferenceHelper.getInstance();
            // Nothing is stored when the helper is unavailable, so the next dispatch reads 0 and
            // fires at once.
            if (pref != null) {
                pref.putLong(prefKey, currentTime);
                pref.commit();
            }
        }
        
        /**
         * Returns 0 when the preference helper is unavailable or the key has never been written,
         * which dispatchBroadcast treats as due now.
         */
        public long getLastRun(String prefKey) {
            PreferenceHelper pref = PreferenceHelper.getInstance();
            long lastRun = 0;
            if (pref != null) {
                lastRun = pref.getLong(prefKey, 0);
            }
            return lastRun;
        }
    }
    
    private class TaskFactory {
        /**
         * Returns the cached task or builds and caches a new one; any id other than 1 or 2 gives
         * null, and nothing is cached.
         */
        public ScheduledTask getTask(int taskId) {
            ScheduledTask task = taskCache.get(taskId);
            if (task == null) {
                switch (taskId) {
                    case 1: {
                        task = createSplashTask();
                        break;
                    }
                    case 2: {
                        task = createSoundCloudTask();
                        break;
                    }
                }
                if (task != null) {
                    taskCache.put(taskId, task);
                }
            }
            return task;
        }
        
        /**
         * Eight-hour task that requests config id 476 when its action arrives and always requires
         * a network.
         */
        private ScheduledTask createSplashTask() {
            return new ScheduledTask(1, TimeUnit.HOURS.toMillis(8),
                    "key_splash_rqst_cfg", "com.easyringtonemaker.mp3cutter.action_rqst_splash_ad_cfg") {
                @Override
                public boolean requestConfig() {
                    AbtestConfigManager.getInstance().requestConfig(AppApplication.getContext(),
                            476, new AbtestConfigManager.ConfigCallback() {
                                @Override
                                public void onLoaded(BaseAbConfig config) {
                                    LogUtil.logDebug(LogUtil.LogTag.wdw, "请求闪屏广告配置成功" + config.toString());
                                }
                                
                                @Override
                                public void onError() {
                                }
                            });
                    return true;
                }
                
                @Override
                public boolean requiresNetwork() {
                    return true;
                }
            };
        }
        
        /**
         * Built the same way as the splash task but with its own preference key, action and config
         * id 498, so the two cycles run independently.
         */
        private ScheduledTask createSoundCloudTask() {
            return new ScheduledTask(2, TimeUnit.HOURS.toMillis(8),
                    "key_sound_cloud_rqst_cfg", "com.easyringtonemaker.mp3cutter.ACTION_RQST_SOUND_CLOUD_CFG") {
                @Override
                public boolean requestConfig() {
                    AbtestConfigManager.getInstance().requestConfig(AppApplication.getContext(),
                            498,
                            new AbtestConfigManager.ConfigCallback() {
                                @Override
                                public void onLoaded(BaseAbConfig config) {
                                    LogUtil.logDebug(LogUtil.LogTag.wdw, "请求SoundCloud配置成功" + config.toString());
                                }
                                
                                @Override
                                public void onError() {
                                }
                            });
                    return true;
                }
                
                @Override
                public boolean requiresNetwork() {
                    return true;
                }
            };
        }
    }
}
