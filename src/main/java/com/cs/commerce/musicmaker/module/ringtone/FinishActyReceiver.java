/*
 * Closes the activity this receiver was built with when a broadcast asks that kind of screen to
 * finish, so one receiver class can be registered from either the edit-finish or the cut screen
 * and each action only closes the matching one.
 */
package com.cs.commerce.musicmaker.module.ringtone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cs.commerce.musicmaker.module.ringtone.view.edit.RingtoneCutActivity;
import com.cs.commerce.musicmaker.module.ringtone.view.editfinish.EditFinishActivity;

public class FinishActyReceiver extends BroadcastReceiver {

    private Activity activity;

    public FinishActyReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Switching on a String throws NullPointerException if the intent carries no action; an
        // unknown action falls through every case and does nothing.
        switch (action) {
            case "com.easyringtonemaker.mp3cutter.action_finish_edit_activity":
                //编辑界面finish
                if (activity instanceof EditFinishActivity) {
                    activity.finish();
                }
                break;
            case "com.easyringtonemaker.mp3cutter.action_finish_cut_activity":
                //剪切界面finish
                if (activity instanceof RingtoneCutActivity) {
                    activity.finish();
                }
                break;
        }
    }
}
