/*
 * Shows a themed incoming-call screen over the lock screen and turns accept and end broadcasts
 * into actions on the ringing call. onCreate registers a receiver for three permission-protected
 * actions, inflates the call widget, applies the selected theme path and hands the view to the
 * shared OverlayManager. onDestroy undoes both steps. The receiver runs answerCall or endCall2,
 * each of which picks a mechanism by API level and reports "1" through CommerceStats when no
 * exception is thrown or "2" when one is, and then finishes the activity, which removes the
 * overlay.
 */
package com.cs.commerce.incomecall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.internal.telephony.ITelephony;
import com.cs.commerce.stats.CommerceStats;
import com.cs.commerce.incomecall.theme.OverlayManager;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.theme.config.SharedThemeConfig;
import com.cs.commerce.theme.config.ThemeConfig;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class IncomeCallWorkActivity extends Activity {

    /** Signature permission of the call actions: only this app may send them, and only it receives them. */
    static final String CALL_ACTION_PERMISSION = "com.cs.commerce.musicmaker.permission.CALL_ACTION";

    /**
     * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private CallActionReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.logDebug(LogUtil.LogTag.IncomeCall, "IncomeCallWorkActivity-->launch");

        // Full screen, shown over the lock screen, and a non-secure keyguard is dismissed, so the
        // call screen appears while the device is locked.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        CommerceStats.uploadShow(this);

        this.receiver = new CallActionReceiver();   // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_ACCEPT_CALL");
        intentFilter.addAction("ACTION_END_CALL");
        intentFilter.addAction("ACTION_CALL_FINISH");
        // Only senders holding CALL_ACTION_PERMISSION are delivered; the null scheduler means
        // onReceive runs on the main thread, the same thread as finish and onDestroy.
        registerReceiver(receiver, intentFilter, CALL_ACTION_PERMISSION, null);

        ThemeConfig config = SharedThemeConfig.getInstance(this);
        // The cast assumes the layout root is an IncomeCallWidget; any other root type throws
        // ClassCastException here, after the receiver is already registered.
        IncomeCallWidget view = (IncomeCallWidget) IncomeCallWidgetFactory.createWidget(this);
        view.setTheme(config.getSelectedThemePath());
        view.startThemeAnimation();
        // show ignores the view if the manager already holds one, so the overlay keeps the first
        // widget until hide is called.
        OverlayManager.getInstance(this).show(view);

        LogUtil.logDebug(LogUtil.LogTag.IncomeCall, "IncomeCallWorkActivity-->onCreate()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);

        // 释放Theme资源
        View v = OverlayManager.getInstance(this).getView();
        // instanceof is also false for null, which getView returns when no overlay is attached.
        if (v instanceof IncomeCallWidget) {
            ((IncomeCallWidget) v).releaseThemeResource();
        }

        // Removes the overlay window and clears the held view, so the next launch can attach a
        // fresh widget.
        OverlayManager.getInstance(this).hide();

        LogUtil.logDebug(LogUtil.LogTag.IncomeCall, "IncomeCallWorkActivity-->onDestroy()");
    }

    /**
     * Chooses by SDK level: 26 and up uses the telecom media session, 19 to 25 uses AudioManager,
     * and lower levels run a shell key event. "1" means only that the chosen path threw nothing,
     * not that the call was answered; any exception reports "2".
     */
    private void answerCall(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                // 8.0
                answerWithMediaSession(context);

                CommerceStats.uploadProcessResult(IncomeCallWorkActivity.this, "1");
            } else if (Build.VERSION.SDK_INT >= 19) {
                // 4.4
                answerWithAudioManager(context);

                CommerceStats.uploadProcessResult(IncomeCallWorkActivity.this, "1");
            } else {
                answerWithShellInput(context);

                CommerceStats.uploadProcessResult(IncomeCallWorkActivity.this, "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommerceStats.uploadProcessResult(IncomeCallWorkActivity.this, "2");
        }
    }

    @RequiresApi(api = 21)
    private void answerWithMediaSession(Context context) {
        MediaSessionManager mediaSessionManager = (MediaSessionManager) getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
        // getActiveSessions needs the named notification listener to be enabled by the user;
        // otherwise it throws SecurityException, which answerCall reports as "2".
        List<MediaController> mediaControllerList = mediaSessionManager.getActiveSessions(new ComponentName(getApplicationContext(), IncomeNotiReceiverService.class));
        for (MediaController mediaController : mediaControllerList) {
            // Only the telecom session gets the press, as a down event followed by an up event,
            // which forms one headset-hook click; the method returns after the first match.
            if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                mediaController.dispatchMediaButtonEvent(down);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                mediaController.dispatchMediaButtonEvent(up);

                return;
            }
        }
        // Throwing instead of returning quietly makes answerCall report "2" when no telecom
        // session is active.
        throw new IllegalStateException("No telecom media session found");
    }

    @RequiresApi(api = 19)
    private void answerWithAudioManager(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        long eventTime = SystemClock.uptimeMillis() - 1;
        // Actions 0 and 1 are ACTION_DOWN and ACTION_UP, so the two dispatches form one full
        // headset-hook press for the current media button receiver.
        KeyEvent downEvent = new KeyEvent(0, KeyEvent.KEYCODE_HEADSETHOOK);
        KeyEvent upEvent = new KeyEvent(1, KeyEvent.KEYCODE_HEADSETHOOK);
        audioManager.dispatchMediaKeyEvent(downEvent);
        audioManager.dispatchMediaKeyEvent(upEvent);
    }

    private void answerWithShellInput(Context context) throws IOException {
        // Builds "input keyevent 79", because KEYCODE_HEADSETHOOK is 79. exec only starts the
        // process and does not wait, so answerCall reports success once the command has launched.
        String keyCommand = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
        Runtime runTime = Runtime.getRuntime();
        runTime.exec(keyCommand);
    }

    /**
     * On API 28 and up, TelecomManager ends the call. Below that, reflection fetches the raw
     * telephony binder from the hidden ServiceManager and invokes endCall on its ITelephony proxy.
     * All three catch blocks do the same thing: log and report "2".
     */
    private void endCall2(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                // ITelephony no longer has endCall(): since 9.0 TelecomManager ends the call.
                ((TelecomManager) getSystemService(TELECOM_SERVICE)).endCall();
            } else {
                // TELEPHONY_SERVICE is "phone", the name under which the telephony binder is
                // registered.
                Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
                IBinder binder = (IBinder) getService.invoke(null, TELEPHONY_SERVICE);
                // endCall is looked up by reflection, so if it is absent the failure arrives as
                // NoSuchMethodException, which is caught below, instead of a linkage error.
                ITelephony.class.getMethod("endCall").invoke(ITelephony.Stub.asInterface(binder));
            }

            CommerceStats.uploadProcessResult(IncomeCallWorkActivity.this, "1");
        } catch (NoSuchMethodException e) {
            Log.d("IncomeCallWorkActivity", "", e);

            CommerceStats.uploadProcessResult(IncomeCallWorkActivity.this, "2");
        } catch (ClassNotFoundException e) {
            Log.d("IncomeCallWorkActivity", "", e);

            CommerceStats.uploadProcessResult(IncomeCallWorkActivity.this, "2");
        } catch (Exception e) {
            Log.d("IncomeCallWorkActivity", "", e);

            CommerceStats.uploadProcessResult(IncomeCallWorkActivity.this, "2");
        }
    }

    /**
     * Non-static inner class, so it can call the activity's private call methods and finish.
     */
    private class CallActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Not null, because the filter matches only the three registered actions.
            String action = intent.getAction();

            if (action.equals("ACTION_ACCEPT_CALL")) {
                LogUtil.logDebug(LogUtil.LogTag.IncomeCall,
                        "IncomeCallWorkActivity receive ACTION = ACCEPT CALL");
                answerCall(context);

                // Runs after answerCall returns; finishing leads to onDestroy, which removes the
                // overlay.
                finish(); // 主动Finish()

            } else if (action.equals("ACTION_END_CALL")) {
                LogUtil.logDebug(LogUtil.LogTag.IncomeCall,
                        "IncomeCallWorkActivity receive ACTION = END CALL");
                endCall2(context);

                finish(); // 主动Finish()

            } else if (action.equals("ACTION_CALL_FINISH")) {
                LogUtil.logDebug(LogUtil.LogTag.IncomeCall,
                        "IncomeCallWorkActivity receive ACTION = AUTO FINISH");

                // Closes the screen without acting on the call; onDestroy still unregisters the
                // receiver and hides the overlay.
                finish();
            }
        }

    }
}
