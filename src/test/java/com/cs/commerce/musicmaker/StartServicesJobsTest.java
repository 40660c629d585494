/*
 * Runs each test under FreshProcessApp and checks what the start sets up: a debug flag file in the
 * files directory turns logging on, both daemon services are started and DaemonHelper.stopDaemon
 * stops them, and after five seconds the charge locker preferences hold the product id, buy
 * channel, cid and first install time.
 */
package com.cs.commerce.musicmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.cs.commerce.musicmaker.base.InstallInfo;
import com.cs.commerce.musicmaker.module.debug.DebugModeManager;
import com.cs.commerce.processdaemon.DaemonHelper;
import com.cs.commerce.processdaemon.Service1;
import com.cs.commerce.processdaemon.Service2;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The debug switch, the keep-alive daemon and the charge locker the app's start sets up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApp.class)
public class StartServicesJobsTest {

    /** A start with the debug flag file in place, under the name the app looks for. */
    public static class WithDebugFlag extends FreshProcessApp {
        @Override
        public void onCreate() {
            // The flag file is created before super.onCreate so the start finds it, and a failure
            // to create it aborts the application's start.
            try {
                new File(getFilesDir(), DebugModeManager.FLAG_FILE_NAME).createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Test
    @Config(application = WithDebugFlag.class)
    public void debugFlagFileTurnsTheLogOn() {
        // Any BuyChannel log line at all shows that logging was turned on.
        assertFalse(ShadowLog.getLogsForTag("BuyChannel").isEmpty());
    }

    /**
     * Drains the shadow application's queue of started or stopped service intents into a set of
     * class names, so each call empties that queue.
     */
    private static Set<String> services(boolean started) {
        Application app = RuntimeEnvironment.getApplication();
        Set<String> names = new HashSet<>();
        Intent intent;
        while ((intent = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void startRunsBothDaemonServicesAndStopEndsThem() {
        // containsAll lets other services have been started as well.
        assertTrue(services(true).containsAll(Arrays.asList(Service1.class.getName(), Service2.class.getName())));
        DaemonHelper.stopDaemon(RuntimeEnvironment.getApplication());
        assertTrue(services(false).containsAll(Arrays.asList(Service1.class.getName(), Service2.class.getName())));
    }

    @Test
    public void chargeLockerGetsItsSettingsFiveSecondsAfterTheStart() {
        // The settings are written five seconds into the start, so the looper clock is moved that
        // far first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        SharedPreferences sdk = RuntimeEnvironment.getApplication().getSharedPreferences("charge_locker_sdk", 0);
        assertEquals(200, sdk.getInt("product_id", 0));
        assertEquals("organic", sdk.getString("buy_channel", null));
        assertEquals(1, sdk.getInt("cid", 0));
        assertEquals(InstallInfo.getInstance().getFirstInstallTime(), sdk.getLong("first_install_time", -1));
    }
}
