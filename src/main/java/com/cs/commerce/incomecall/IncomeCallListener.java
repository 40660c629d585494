package com.cs.commerce.incomecall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.permission.support.DeviceSupport;
import com.cs.commerce.theme.config.SharedThemeConfig;

/**
 * Receives the phone state (android.intent.action.PHONE_STATE). When a call rings and the user
 * wants the call theme and lets the app draw over other apps, it opens IncomeCallWorkActivity.
 * When the call is answered or ends, it broadcasts ACTION_CALL_FINISH, which closes that screen.
 */
public class IncomeCallListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        LogUtil.logDebug(LogUtil.LogTag.IncomeCall, "IncomeCallListener-->state=" + state);

        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            if (SharedThemeConfig.getInstance(context).isWantOpenIncall()
                    && DeviceSupport.isPermissionGranted(context)) {
                Intent callIntent = new Intent(context, IncomeCallWorkActivity.class);
                // Started from a receiver, outside any activity.
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(callIntent);
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)
                || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            context.sendBroadcast(new Intent("ACTION_CALL_FINISH"), IncomeCallWorkActivity.CALL_ACTION_PERMISSION);
        }
    }
}
