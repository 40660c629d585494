/*
 * Checks the remote A/B config jobs against a local server started once for the class. At start
 * the sound cloud config is requested after 30 seconds and the splash config after 60; both
 * responses are cached as files and parsed into config objects, and each task then sets an alarm
 * eight hours after its last run. The last-run time kept in preferences decides how long a task
 * waits, and a request made while offline is made again once a connectivity broadcast reports a
 * network.
 */
package com.cs.commerce.musicmaker.module.config;

import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cs.commerce.musicmaker.AppConfig;
import com.cs.commerce.musicmaker.FreshProcessApp;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/** Remote A/B config and its scheduled refresh, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApp.class)
public class ConfigJobsTest {

    private static final File SPLASH_CACHE = new File(AppConfig.StoragePaths.abConfigCacheDir, "key_splash_cfg_cache");
    private static final File SEARCH_CACHE = new File(AppConfig.StoragePaths.abConfigCacheDir, "key_sound_cloud_cfg_cache");
    /**
     * Preference keys holding each task's last request time in milliseconds, which lastRun reads
     * as zero while unset.
     */
    private static final String SPLASH_RUN = "key_splash_rqst_cfg";
    private static final String SEARCH_RUN = "key_sound_cloud_rqst_cfg";
    private static final long EIGHT_HOURS = TimeUnit.HOURS.toMillis(8);

    /**
     * Starts the server once before any test, so every app start in the class has a server to
     * reach.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    private static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static long lastRun(String key) {
        return PreferenceHelper.getInstance().getLong(key, 0);
    }

    /** The alarm set for the task with this broadcast action. */
    private static ShadowAlarmManager.ScheduledAlarm alarm(String actionEnd) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped, and if none matches, the test fails
            // naming the action it looked for.
            String action = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent().getAction();
            if (action != null && action.endsWith(actionEnd)) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm for " + actionEnd);
    }

    @Test
    public void startFetchesBothConfigsIntoTheCache() throws Exception {
        // The cache files are deleted first, so the isFile checks prove that this start wrote
        // them.
        SPLASH_CACHE.delete();
        SEARCH_CACHE.delete();
        // A minute of looper time covers both the 30 and 60 second delays, and waitFor then polls
        // until both responses are written.
        idleFor(60);
        waitFor(() -> SPLASH_CACHE.isFile() && SEARCH_CACHE.isFile());

        JSONObject datas = new JSONObject(new String(Files.readAllBytes(SEARCH_CACHE.toPath()), "UTF-8"));
        // The raw cache file keeps the server's response, with the abtest id under infos.
        assertEquals(1002, datas.getJSONObject("infos").getInt("abtest_id"));
        // getConfig(498) returns the parsed SoundCloudConfig and getConfig(476) the SplashConfig.
        SoundCloudConfig search = (SoundCloudConfig) AbtestConfigManager.getInstance().getConfig(498);
        assertEquals("2", search.getSearchSourcePlan());
        SplashConfig splash = (SplashConfig) AbtestConfigManager.getInstance().getConfig(476);
        assertEquals(1001, splash.getAbtestId());
        assertEquals(2001, splash.getFilterId());
        assertEquals(5555, splash.getAdModuleId());
        assertEquals(30, splash.getEjectTimeSplit());
        assertEquals(2, splash.getStartEject());
    }

    @Test
    public void tasksAskAfter30And60SecondsThenEveryEightHours() {
        // At 29 seconds nothing has run, one more second runs the search task only, and the splash
        // task waits until 60 seconds.
        idleFor(29);
        assertEquals(0, lastRun(SEARCH_RUN));
        idleFor(1);
        long searchRun = lastRun(SEARCH_RUN);
        assertTrue(searchRun > 0);
        assertEquals(0, lastRun(SPLASH_RUN));
        idleFor(30);
        long splashRun = lastRun(SPLASH_RUN);
        assertTrue(splashRun >= searchRun);

        // Each alarm is due eight hours after its task's last run, within a 1000 ms tolerance.
        assertEquals(searchRun + EIGHT_HOURS, alarm("ACTION_RQST_SOUND_CLOUD_CFG").triggerAtTime, 1000);
        assertEquals(splashRun + EIGHT_HOURS, alarm("action_rqst_splash_ad_cfg").triggerAtTime, 1000);
    }

    @Test
    public void aRunWithinEightHoursWaitsForTheRestThenAsks() {
        // A run three hours ago is inside the eight-hour window, so the start does not ask again;
        // it sets the alarm for the rest of the wait, at the old run plus eight hours.
        long threeHoursAgo = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3);
        PreferenceHelper.getInstance().putLong(SPLASH_RUN, threeHoursAgo).commit();
        idleFor(60);
        assertEquals(threeHoursAgo, lastRun(SPLASH_RUN));
        ShadowAlarmManager.ScheduledAlarm alarm = alarm("action_rqst_splash_ad_cfg");
        assertEquals(threeHoursAgo + EIGHT_HOURS, alarm.triggerAtTime, 1000);

        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Firing that alarm makes the task ask, which moves the last run past the stored time.
        shadowOf(am).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastRun(SPLASH_RUN) > threeHoursAgo);
    }

    @Test
    public void anOfflineRequestIsReplayedWhenTheNetworkReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network and broadcasts the change so the app sees itself offline, and
        // the request due at 30 seconds then records no run.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SEARCH_CACHE.delete();
        idleFor(30);
        assertEquals(0, lastRun(SEARCH_RUN));

        // A connected mobile network, sent with the broadcast as its network info extra, makes the
        // skipped request run: the run time is set and the cache file is written.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
        waitFor(() -> lastRun(SEARCH_RUN) > 0 && SEARCH_CACHE.isFile());
    }
}
