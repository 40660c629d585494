/*
 * Checks the buy channel jobs the start runs: the organic channel and product 200 are passed to
 * the ad API, and a repeating upload of statistic 19 is scheduled five seconds after the start and
 * every eight hours after that. Firing that alarm logs the statistic line with the stored A/B
 * group and records an upload time.
 */
package com.cs.commerce.musicmaker.module.buychannel;

import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.cs.commerce.musicmaker.FreshProcessApp;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApp.class)
public class BuyChannelJobsTest {

    /**
     * True once any log under the tag begins with the text; waitFor polls it because the log comes
     * from work started during the start.
     */
    private static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(start));
    }

    @Test
    public void startPassesOnTheOrganicChannelAndUploads19EveryEightHours() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> logged("FwadApi", "params product 200 channel organic user type 1"));

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm upload = null;
        // Keeps the alarm whose broadcast action ends in upload19Statistics, and upload stays null
        // if there is none.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getAction().endsWith("upload19Statistics")) {
                upload = alarm;
            }
        }
        // The first trigger is 5000 ms after the current elapsed realtime, which holds here
        // because no looper time has been moved yet.
        assertEquals(SystemClock.elapsedRealtime() + 5000, upload.triggerAtTime);
        assertEquals(TimeUnit.HOURS.toMillis(8), upload.interval);

        // Firing the alarm sends its broadcast, and idling the looper lets the upload run.
        shadowOf(am).fireAlarm(upload);
        shadowOf(Looper.getMainLooper()).idle();
        String group = PreferenceHelper.getInstance().getString("user", "");
        // The logged line includes the stored A/B group, so the group is read from preferences
        // instead of being fixed in the test.
        assertTrue(logged("Statistics", "19 " + app.getPackageName() + " product=200 test=false upgrade=false abtest="
                + group + " newUser=false extra=||"));
        assertTrue(new Upload19Prefs(app).getLastUploadTime() > 0);
    }
}
