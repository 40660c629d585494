/*
 * Broadcast receiver for the main daemon process; it passes every intent it receives, together
 * with itself, to DaemonManager.onReceive.
 */
package com.cs.commerce.processdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cs.bd.daemon.DaemonManager;

public class Receiver1 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DaemonManager.getInstance().onReceive(this, intent);
    }
}
