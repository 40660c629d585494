/*
 * Robolectric test of when the splash screen opens and when it closes. The test waits for the
 * splash config fetched at app start, marks the guide as shown, and then opens the select screen
 * twice. The first opening starts no splash, and the second one does. The splash is then built
 * from that intent, shows its default fragment, and finishes at 3000 ms without starting another
 * activity.
 */
package com.cs.commerce.musicmaker.module.splash;

import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cs.commerce.musicmaker.FreshProcessApp;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.config.AbtestConfigManager;
import com.cs.commerce.musicmaker.module.config.SplashConfig;
import com.cs.commerce.musicmaker.module.guide.settings.GuideSettings;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * The server is started once for the class so that the app start can fetch the splash config from
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApp.class)
public class SplashJobsTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** The next activity the app started, if it is the splash; others are skipped. */
    private static Intent startedSplash(Application app) {
        Intent intent;
        // Started intents are taken one by one and discarded until a splash intent appears. Each
        // later check therefore sees only starts made after this call.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null
                    && SplashActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void secondEntryShowsTheSplashWhichClosesAfterThreeSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start fetches the splash config (an ad module, shown from the second entry on).
        waitFor(() -> ((SplashConfig) AbtestConfigManager.getInstance().getConfig(476)).getAdModuleId() == 5555);
        // Marks the guide as already shown before any select screen is opened.
        new GuideSettings(app).setGuideShown(true);

        Robolectric.buildActivity(RingtoneSelectActivity.class).setup();
        // The first entry starts no splash, while the second one below does.
        assertNull(startedSplash(app));
        Robolectric.buildActivity(RingtoneSelectActivity.class).setup();
        Intent intent = startedSplash(app);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.acty_splash_fragment_container)
                instanceof SplashDefaultFragment);
        // At 2900 ms the splash is still open. The next 100 ms brings it to 3000 ms, where it
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        // Closing the splash starts no further activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
