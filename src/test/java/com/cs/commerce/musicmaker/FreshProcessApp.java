package com.cs.commerce.musicmaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The manifest's Application as a new process starts it. Robolectric keeps the app's classes
 * loaded from one test to the next, so the singletons made by an earlier test's start (receivers
 * registered with that test's system, preferences of its data dir, event-bus subscribers) would
 * outlive it; here they are dropped before AppApplication starts, as in a fresh process.
 */
public class FreshProcessApp extends AppApplication {

    private static final String[][] SINGLETONS = {
            {"com.cs.commerce.musicmaker.module.pref.PreferenceHelper", "sHelpers"},
            {"com.cs.commerce.musicmaker.base.InstallInfo", "instance"},
            {"com.cs.commerce.musicmaker.base.receiver.NetworkWatchDogReceiver", "instance"},
            {"com.cs.commerce.musicmaker.module.schedule.ScheduleTaskManager", "instance"},
            {"com.cs.commerce.musicmaker.module.config.AbtestConfigManager", "instance"},
            {"com.cs.commerce.musicmaker.module.abtest.AbTestManager", "instance"},
            {"com.cs.bd.commerce.util.CustomAlarmManager", "sInstance"},
            {"com.cs.bd.gdpr.helper.GdprHelper", "sInstance"},
            {"com.cs.bd.buychannel.BuyChannelApi", "sListeners"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
    };

    public FreshProcessApp() {
        try {
            for (String[] singleton : SINGLETONS) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                Object value = field.get(null);
                if (!Modifier.isFinal(field.getModifiers())) {
                    field.set(null, null);
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else {
                    ((Collection<?>) value).clear();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        RingtoneSelectActivity.newsSdkInitialized = false;
    }

    /**
     * Polls, running the main looper, until the condition holds (at most 20 s): the app's workers
     * are real threads.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
