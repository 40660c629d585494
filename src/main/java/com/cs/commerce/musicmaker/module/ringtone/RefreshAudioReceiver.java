/*
 * Reloads audio lists through the RingtoneManager2 singleton when one of four refresh actions is
 * broadcast, passing the stored callbacks to receive the results. The second constructor sets only
 * the cut-audio callback; the folder and local-audio callbacks are not assigned anywhere in this
 * class, so those loads receive null.
 */
package com.cs.commerce.musicmaker.module.ringtone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneCallbacks;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;

public class RefreshAudioReceiver extends BroadcastReceiver {
    private Activity activity;
    private RingtoneCallbacks.AudioRefreshCallback localAudioListener;
    private RingtoneCallbacks.FolderLoadCallback folderAudioListener;
    private RingtoneCallbacks.AudioListCallback cutAudioListener;

    public RefreshAudioReceiver(Activity activity) {
        this.activity = activity;
    }

    public RefreshAudioReceiver(RingtoneCallbacks.AudioListCallback cutAudioListener) {
        this.cutAudioListener = cutAudioListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing action makes the String switch throw NullPointerException; unknown actions are
        // ignored.
        switch (action) {
            case "ACTION_REFRESH_FOLDER":
                RingtoneManager2.getInstance().loadAudioFolders(folderAudioListener);
                break;
            case "ACTION_REFRESH_CUT_AUDIO":
                RingtoneManager2.getInstance().loadCutAudios(true, cutAudioListener);
                break;
            case "ACTION_REFRESH_LOCAL_AUDIO":
                RingtoneManager2.getInstance().loadLocalAudios(true, localAudioListener);
                break;
            // The all-audio refresh reloads the local and cut lists but not the folders.
            case "ACTION_REFRESH_ALL_AUDIO":
                RingtoneManager2.getInstance().loadLocalAudios(true, localAudioListener);
                RingtoneManager2.getInstance().loadCutAudios(true, cutAudioListener);
                break;
        }
    }
}
