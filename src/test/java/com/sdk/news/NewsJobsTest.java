/*
 * Opens the ringtone selection screen, taps the fourth row of its side drawer and follows the
 * screen that this starts. That screen must show a vertical pager of three pages. Its toggle must
 * switch the mode label from web to instant news.
 */
package com.sdk.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.commerce.musicmaker.FreshProcessApp;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.sdk.news.ui.VerticalViewPager;
import com.sdk.news.ui.WebToggleBtn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApp.class)
public class NewsJobsTest {

    /**
     * Searches the view tree depth-first in child order, testing the view itself before its
     * children. It returns the first match, or null when there is none. So find(root,
     * TextView.class) yields the first TextView in tree order, here the mode label.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void drawerNewsRowOpensTheNewsWidgets() {
        RingtoneSelectActivity select = Robolectric.buildActivity(RingtoneSelectActivity.class).setup().get();
        ListView drawer = select.findViewById(R.id.left_drawer);
        // Position 3 and id 3 are the fourth row. No row view is passed.
        drawer.performItemClick(null, 3, 3);
        Intent intent;
        // Started intents without a component are skipped until the explicit one for the news
        // screen comes up.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent.getComponent() == null);
        assertEquals(NewsStandInActivity.class.getName(), intent.getComponent().getClassName());

        NewsStandInActivity news = Robolectric.buildActivity(NewsStandInActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = news.findViewById(android.R.id.content);
        VerticalViewPager pager = find(root, VerticalViewPager.class);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        WebToggleBtn toggle = find(root, WebToggleBtn.class);
        TextView mode = find(root, TextView.class);
        assertEquals("News (Web)", mode.getText().toString());
        long now = SystemClock.uptimeMillis();
        // Three quarters of the toggle's width lands in its right half, e.g. x = 150 on a toggle
        // 200 wide.
        float x = toggle.getWidth() * 3 / 4f;
        // A down and an up at the same time and point make a tap. The tap flips the toggle, and
        // the label follows it.
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals("News (Instant)", mode.getText().toString());
    }
}
