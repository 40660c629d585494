/*
 * Robolectric tests of the search-guide overlay (a MaskView) that RingtoneSelectActivity adds to
 * its content view. A class-level hook starts StandInServer once, and before each test the main
 * looper is run 30 seconds ahead until search config 498 reports plan "2". The tests then build
 * the screen, find the overlay with mask(), and read the activities it launched with
 * nextStarted(). One test checks that the guide appears only on the first visit and that its
 * button opens search. The other checks the overlay's paint and that the search button both
 * dismisses the overlay and still opens search afterwards.
 */
package com.cs.commerce.musicmaker.module.guideview;

import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cs.commerce.musicmaker.FreshProcessApp;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.config.AbtestConfigManager;
import com.cs.commerce.musicmaker.module.config.SoundCloudConfig;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.module.search.view.RingtoneSearchActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The search-button guide overlay the Libraries tab asks for, with the search plan of sid 498. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApp.class)
public class GuideJobsTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** The start's 30-second task fetches the search config: a plan other than "1". */
    @Before
    public void fetchSearchConfig() throws Exception {
        // Advancing the paused main looper by 30 seconds lets tasks posted with delays of up to 30
        // seconds run. The cast assumes config 498 is a SoundCloudConfig; any other type throws
        // ClassCastException here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> "2".equals(((SoundCloudConfig) AbtestConfigManager.getInstance().getConfig(498))
                .getSearchSourcePlan()));
    }

    /**
     * Looks only at the direct children of android.R.id.content and returns the first MaskView, or
     * null when none is attached; a MaskView nested deeper is not found.
     */
    private static MaskView mask(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MaskView) {
                return (MaskView) content.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * getNextStartedActivity removes each intent it returns, so every call consumes the queue.
     * Intents with no component are skipped. Example: with queue [implicit, explicit
     * RingtoneSearchActivity] the loop drops the first and returns the search class name; an empty
     * queue gives null.
     */
    private static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void guideShowsOnceAndGotItOpensSearch() {
        RingtoneSelectActivity select = Robolectric.buildActivity(RingtoneSelectActivity.class).setup().get();
        // Runs whatever the setup queued on the main looper, so the overlay can be attached before
        // mask() looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        MaskView mask = mask(select);
        assertNotNull(mask);
        // Showing the guide records the flag that later visits check.
        assertTrue(PreferenceHelper.getInstance().getBoolean("search_guide_showed", false));

        mask.findViewById(R.id.bt_go_it).performClick();
        assertEquals(RingtoneSearchActivity.class.getName(), nextStarted());
        // The same click that opened search also detached the overlay.
        assertNull(mask(select));

        RingtoneSelectActivity later = Robolectric.buildActivity(RingtoneSelectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The flag written on the first visit keeps a new activity from adding the overlay again.
        assertNull(mask(later));
    }

    @Test
    public void shownGuideDimsInBlackAndTheSearchButtonDismissesIt() throws Exception {
        RingtoneSelectActivity select = Robolectric.buildActivity(RingtoneSelectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MaskView mask = mask(select);
        // backgroundPaint is private, so it is read by reflection; renaming the field makes this
        // test fail with NoSuchFieldException.
        Field paint = MaskView.class.getDeclaredField("backgroundPaint");
        paint.setAccessible(true);
        // black, from its colour resource, at the builder's alpha
        Paint overlay = (Paint) paint.get(mask);
        // ORing in 0xFF000000 forces the alpha byte to full so only RGB is compared: a stored
        // colour of 0xB4000000 becomes 0xFF000000, which equals Color.BLACK.
        assertEquals(Color.BLACK, overlay.getColor() | 0xFF000000);
        // 180 of 255, which is 0xB4 in the colour's top byte.
        assertEquals(180, overlay.getAlpha());

        View searchButton = select.findViewById(R.id.navigation_bar_normale_iv_right_btn);
        searchButton.performClick();
        assertEquals(RingtoneSearchActivity.class.getName(), nextStarted());
        assertNull(mask(select));
        // After the overlay is gone, the button keeps its normal job of opening search.
        searchButton.performClick();
        assertEquals(RingtoneSearchActivity.class.getName(), nextStarted());
    }
}
