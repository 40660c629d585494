/*
 * Turns screen-on and screen-off broadcasts into ScreenStatusEvent posts on the default EventBus.
 * One event object is reused for every broadcast, so each post sends the same instance with its
 * fields overwritten.
 */
package com.cs.commerce.musicmaker.module.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenStatusReceiver extends BroadcastReceiver {

    private ScreenStatusEvent statusEvent = new ScreenStatusEvent();

    @Override public void onReceive(Context context, Intent intent) {
        statusEvent.type = 0;
        String action = intent.getAction();
        // Any other action leaves screenOn at its previous value (false on first use) but still
        // posts the event.
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            statusEvent.screenOn = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            statusEvent.screenOn = true;
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(statusEvent);
    }
}
