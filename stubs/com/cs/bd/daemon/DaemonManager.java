package com.cs.bd.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Plain stand-in for the maker's keep-alive daemon SDK (not available here): start() starts the
 * main process's service of the configuration while the daemon is enabled; it does not fork a
 * watching process.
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
        Intent intent = new Intent();
        intent.setClassName(mContext, mConfig.mPersistentConfig.mServiceName);
        try {
            mContext.startService(intent);
        } catch (RuntimeException e) {
            // Not allowed to start a service from the background here (Android 8+).
            Log.w(TAG, "cannot start " + mConfig.mPersistentConfig.mServiceName, e);
        }
    }
}
