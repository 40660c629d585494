/*
 * Sets up and starts a two-process daemon through DaemonManager, and turns it off again.
 * startDaemon builds a config that pairs the main process with Service1 and Receiver1, and a
 * ":process2" process with Service2 and Receiver2. It enables that config and starts it.
 * stopDaemon disables the daemon and stops Service1.
 */
package com.cs.commerce.processdaemon;

import android.content.Context;
import android.content.Intent;

import com.cs.bd.daemon.DaemonConfig;
import com.cs.bd.daemon.DaemonManager;

public class DaemonHelper {
    public static void startDaemon(Context context, boolean restart) {
        if (restart) {
            // When restart is true, the manager's restart runs first, before the config is
            // replaced and start is called.
            DaemonManager.getInstance().restart();
        }

        DaemonManager.getInstance().setConfig(buildDaemonConfig(context));
        DaemonManager.getInstance().start(context);
    }

    private static DaemonConfig buildDaemonConfig(Context context) {
        DaemonConfig.ProcessConfig process1 = new DaemonConfig.ProcessConfig(context.getPackageName(), Service1.class.getCanonicalName(), Receiver1.class.getCanonicalName());
        DaemonConfig.ProcessConfig process2 = new DaemonConfig.ProcessConfig(context.getPackageName() + ":process2", Service2.class.getCanonicalName(), Receiver2.class.getCanonicalName());
        DaemonConfig config = new DaemonConfig(process1, process2);
        config.setEnabled(true);
        return config;
    }

    /**
     * Disabling the daemon comes before stopping Service1.
     */
    public static void stopDaemon(Context context){
        DaemonManager.getInstance().setDaemonEnabled(context, false);
        context.stopService(new Intent(context, Service1.class));
    }
}
