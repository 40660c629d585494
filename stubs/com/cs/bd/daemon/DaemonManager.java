package com.cs.bd.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Plain stand-in for the maker's keep-alive daemon SDK (not available here): start() starts the
 * services of both processes of the configuration (the persistent one and its assistant, which
 * Android runs in the assistant's process) while the daemon is enabled; disabling it stops the
 * assistant's service. It does not watch or restart the processes itself.
 */
public class DaemonManager {

    private static final String TAG = "DaemonManager";
    private static DaemonManager sInstance;

    private DaemonConfig mConfig;
    private Context mContext;

    public static synchronized DaemonManager getInstance() {
        if (sInstance == null) {
            sInstance = new DaemonManager();
        }
        return sInstance;
    }

    public void setConfig(DaemonConfig config) {
        mConfig = config;
    }

    public void start(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        startService();
    }

    /** Forgets the configuration, so the next setConfig and start begin afresh. */
    public void restart() {
        mConfig = null;
    }

    public void setDaemonEnabled(Context context, boolean enabled) {
        if (mConfig != null) {
            mConfig.setEnabled(enabled);
            if (!enabled) {
                Intent intent = new Intent();
                intent.setClassName(context, mConfig.mDaemonAssistantConfig.mServiceName);
                context.stopService(intent);
            }
        }
    }

    /** A daemon receiver woke this process: the service is started again while enabled. */
    public void onReceive(BroadcastReceiver receiver, Intent intent) {
        startService();
    }

    private void startService() {
        if (mConfig == null || !mConfig.mEnabled || mContext == null) {
            return;
        }
        startService(mConfig.mPersistentConfig.mServiceName);
        startService(mConfig.mDaemonAssistantConfig.mServiceName);
    }

    private void startService(String serviceName) {
        Intent intent = new Intent();
        intent.setClassName(mContext, serviceName);
        try {
            mContext.startService(intent);
        } catch (RuntimeException e) {
            // Not allowed to start a service from the background here (Android 8+).
            Log.w(TAG, "cannot start " + serviceName, e);
        }
    }
}
