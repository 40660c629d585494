package com.cs.bd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Plain stand-in for the maker's SDK app-change receiver (not available here), declared so that
 * the app can switch it on and off; it only logs.
 */
public class AppBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AppBroadcastReceiver", "received " + intent.getAction() + " " + intent.getDataString());
    }
}
