package com.cs.commerce.processdaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The keep-alive service of the main process (DaemonHelper's process 1). The daemon starts it and
 * DaemonHelper.stopDaemon stops it. It does no work of its own: it keeps the process running, and
 * asks to be restarted if the system stops it.
 */
public class Service1 extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
