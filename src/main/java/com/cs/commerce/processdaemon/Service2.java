package com.cs.commerce.processdaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The keep-alive service of the ":process2" process (DaemonHelper's process 2), the daemon's
 * second process that watches the main one. It does no work of its own: it keeps its process
 * running, and asks to be restarted if the system stops it.
 */
public class Service2 extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
