/*
 * Robolectric tests that drive the call screen with phone-state broadcasts on the main looper.
 * They then check which activity started, the view OverlayManager holds, and the events logged
 * under the Statistics tag. ring and phoneState idle the looper after sending, so each step's
 * effects are in place before the next assertion. Each controller from ring is destroyed before
 * the next ring.
 */
package com.cs.commerce.incomecall;

import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cs.commerce.incomecall.demo.MainActivity;
import com.cs.commerce.incomecall.theme.OverlayManager;
import com.cs.commerce.incomecall.theme.ThemeApkManager;
import com.cs.commerce.theme.ThemeScreens;
import com.cs.commerce.theme.config.SharedThemeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The call screen's jobs: the full-screen theme an incoming call shows, and the library demo.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeCallJobsTest extends ThemeScreens {

    @Test
    public void aRingingCallShowsTheChosenThemeWhoseButtonsAnswer() throws Exception {
        SharedThemeConfig config = SharedThemeConfig.getInstance(app);
        config.setWantOpenIncall(true);
        // The chosen path points at the named theme apk, so the call screen must show that theme
        // rather than the shipped one.
        config.setSelectedThemePath(ThemeApkManager.ensureThemeApk(app, "theme-money.apk"));

        ActivityController<IncomeCallWorkActivity> call = ring();
        // The theme's view is read from OverlayManager, where the call screen put it.
        IncomeCallWidget widget = (IncomeCallWidget) OverlayManager.getInstance(app).getView();
        assertTrue(widget.isAttachedToWindow());
        assertTheme("money", widget);
        // Another app's broadcast of the plain action name cannot end the call.
        PackageInfo other = new PackageInfo();
        other.packageName = "other.app";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = "other.app";
        // createPackageContext below needs the package installed in the shadow package manager, so
        // the broadcast is sent from another app's context.
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext("other.app", 0).sendBroadcast(new Intent("ACTION_END_CALL"));
        // Idling delivers the broadcast before the activity's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(call.get().isFinishing());
        // The theme's end button does end the call: the activity finishes, and destroying it
        // removes the overlay view.
        click(widget.findViewById(R.id.ringtone_call_button_end));
        assertTrue(call.get().isFinishing());
        call.destroy();
        assertNull(OverlayManager.getInstance(app).getView());

        // Without the call's media session nothing answers, and a failure is reported.
        call = ring();
        click(OverlayManager.getInstance(app).getView().findViewById(R.id.ringtone_call_button_accept));
        call.destroy();
        // A controller whose package is the telecom service is registered, so the next accept
        // finds a session to answer through and the activity finishes.
        MediaController telecom = new MediaController(app, new MediaSession(app, "call").getSessionToken());
        shadowOf(telecom).setPackageName("com.android.server.telecom");
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(telecom);
        call = ring();
        click(OverlayManager.getInstance(app).getView().findViewById(R.id.ringtone_call_button_accept));
        assertTrue(call.get().isFinishing());
        call.destroy();

        // The call is answered elsewhere, or it ends: the theme goes.
        call = ring();
        // OFFHOOK arrives without any theme button being pressed, and the activity still finishes.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertTrue(call.get().isFinishing());
        call.destroy();
        // Four rings give four show events. The end button logs a000:1, the accept without a
        // session a000:2, and the accept with one a000:1. The off-hook ring logs only its show.
        assertEquals("[incomecall_f000, incomecall_a000:1, incomecall_f000, incomecall_a000:2, incomecall_f000, incomecall_a000:1,"
                + " incomecall_f000]",
                stats());
    }

    @Test
    public void theDemoFetchesTheThemeList() {
        open(MainActivity.class, null);
        // The list arrives asynchronously; a non-zero last fetch time marks that it has been
        // stored.
        waitFor(() -> SharedThemeConfig.getInstance(app).getLastFetchTime() > 0);
        assertEquals("Ocean:1001:1 Forest:1002:1 ", storedThemes());
    }

    /** Only a wanted and allowed theme comes; a chosen theme not yet downloaded shows the shipped one. */
    @Test
    public void theCallScreenComesWhenWantedAndAllowedAndFallsBackToTheShippedTheme() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // With the call screen not wanted, ringing starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        SharedThemeConfig config = SharedThemeConfig.getInstance(app);
        config.setWantOpenIncall(true);
        ShadowSettings.setCanDrawOverlays(false);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // Wanted but without overlay permission, ringing still starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        config.setSelectedThemePath(OCEAN_APK);
        ActivityController<IncomeCallWorkActivity> call = ring();
        // The chosen Ocean apk is not yet downloaded, so the widget must carry the shipped "david"
        // theme.
        assertTheme("david", OverlayManager.getInstance(app).getView());
        call.destroy();
    }

    /** The phone rings, as the system tells it: the call screen starts over everything. */
    ActivityController<IncomeCallWorkActivity> ring() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(IncomeCallWorkActivity.class.getName(), intent.getComponent().getClassName());
        // Starting an activity from outside an activity needs NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // setup creates, starts and resumes the activity and makes it visible, as a real launch
        // from this intent would.
        return Robolectric.buildActivity(IncomeCallWorkActivity.class, intent).setup();
    }

    void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        // Idling lets the registered receivers handle the broadcast before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The call screen's events the statistics stand-in got, with their result. */
    static String stats() {
        java.util.List<String> events = new java.util.ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Statistics")) {
            // The limit -1 keeps empty trailing fields. Field 1 is the event name and field 4 its
            // result, appended after a colon when not empty. For example, fields incomecall_a000
            // and 2 give incomecall_a000:2.
            String[] fields = item.msg.split("\\|\\|", -1);
            if (fields[1].startsWith("incomecall")) {
                events.add(fields[1] + (fields[4].isEmpty() ? "" : ":" + fields[4]));
            }
        }
        return events.toString();
    }
}
