/*
 * Drives the theme picker's jobs through the shared helpers of ThemeScreens, starting each test
 * from the fresh process state they set up. Each test opens the picker from a hub screen and
 * reaches a theme's page by tapping its thumbnail. It then checks the stored preferences, the
 * stored theme rows and the views. The shipped themes sit at positions 0 and 1 and the store
 * themes at 2 and 3. Work that finishes on other threads is awaited with waitFor before its result
 * is checked.
 */
package com.cs.commerce.theme;

import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.commerce.incomecall.R;
import com.cs.commerce.incomecall.theme.ThemeApkManager;
import com.cs.commerce.musicmaker.module.personalcenter.view.PersonalActivity;
import com.cs.commerce.theme.config.SharedThemeConfig;
import com.cs.commerce.theme.download.ThemeDownloader;
import com.cs.commerce.theme.view.InComeCallThemeActivity;
import com.cs.commerce.theme.view.dialog.FingerGuideDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The theme picker's jobs, through the screens as the app joins them: the theme picker, the theme
 * list (shipped themes and the store's) and a theme's download.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeJobsTest extends ThemeScreens {

    @Test
    public void pickerShowsEachThemeAndAppliesADownloadedOne() {
        InComeCallThemeActivity picker = openPicker();
        View bar = picker.getActionBar().getCustomView();
        assertEquals(app.getString(R.string.theme_activity_title),
                text(bar, com.cs.commerce.musicmaker.R.id.navigation_bar_normale_tv_left_title));
        CheckBox wanted = switchBox(picker);
        assertEquals(app.getString(R.string.theme_switch),
                ((TextView) ((ViewGroup) wanted.getParent()).getChildAt(0)).getText().toString());
        assertFalse(wanted.isChecked());
        // Ticking the bar's switch writes the wish to open the call theme straight into
        // SharedThemeConfig, with no separate save step.
        click(wanted);
        assertTrue(SharedThemeConfig.getInstance(app).isWantOpenIncall());

        // The shipped theme in use shows live, without the cover; the other one can be applied.
        View david = page(picker, 0);
        assertEquals(app.getString(R.string.theme_show_btn_using), text(david, R.id.tv_apply));
        assertEquals(View.GONE, cover(david).getVisibility());
        assertTheme("david", david);
        View money = page(picker, 1);
        assertTheme("money", money);
        click(money.findViewById(R.id.tv_apply));
        // A shipped theme needs no download: applying it selects its copy under the app's files
        // directory at once.
        assertEquals(ThemeApkManager.getThemeApkPath(app, "theme-money.apk"),
                SharedThemeConfig.getInstance(app).getSelectedThemePath());
        assertEquals(app.getString(R.string.theme_show_btn_using), text(money, R.id.tv_apply));
        // Only one page says the theme is in use, so the previously used page falls back to
        // offering apply.
        assertEquals(app.getString(R.string.theme_show_btn_apply), text(page(picker, 0), R.id.tv_apply));
    }

    @Test
    public void withoutTheOverlayPermissionTheGuideAsksForItFirst() {
        // Without the overlay permission, applying a theme shows the guide dialog instead of
        // selecting. The page's button therefore still reads apply.
        ShadowSettings.setCanDrawOverlays(false);
        InComeCallThemeActivity picker = openPicker();
        click(page(picker, 1).findViewById(R.id.tv_apply));
        FingerGuideDialog guide = (FingerGuideDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals(app.getString(R.string.theme_show_btn_apply), text(page(picker, 1), R.id.tv_apply));

        click(guide.findViewById(R.id.tv_ok));
        Intent ask = shadowOf(app).getNextStartedActivity();
        // The guide's OK button opens the system overlay setting for this app only, naming it
        // through a package: URI.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), ask.getData());

        // Once the user lets the app draw over others, the wished theme is applied and the picker
        // comes back on it.
        ShadowSettings.setCanDrawOverlays(true);
        // Once the permission is granted, the picker finishes itself and starts a new one. That
        // new picker carries update_select_index 1, the page whose apply was tapped.
        waitFor(picker::isFinishing);
        InComeCallThemeActivity again = showingAll(openNext(InComeCallThemeActivity.class));
        assertEquals(1, again.getIntent().getIntExtra("update_select_index", 0));
        assertTrue(SharedThemeConfig.getInstance(app).isWantOpenIncall());
        assertEquals(app.getString(R.string.theme_show_btn_using), text(page(again, 1), R.id.tv_apply));
    }

    @Test
    public void themeListShowsTheShippedThemesAndTheStoreOnes() {
        // The picker can also be reached from the personal screen, and it must then list the same
        // four themes as from the hub.
        click(open(PersonalActivity.class, null).findViewById(
                com.cs.commerce.musicmaker.R.id.personal_item_theme));
        InComeCallThemeActivity picker = showingAll(openNext(InComeCallThemeActivity.class));
        // Opening the picker copies both shipped APKs into files/incomecall_theme.
        assertTrue(new File(app.getFilesDir(), "incomecall_theme/theme-david.apk").isFile());
        assertTrue(new File(app.getFilesDir(), "incomecall_theme/theme-money.apk").isFile());

        // A store theme shows its preview under the cover with the download tip.
        View forest = page(picker, 3);
        assertEquals(View.VISIBLE, cover(forest).getVisibility());
        assertEquals(View.VISIBLE, forest.findViewById(R.id.tv_tips).getVisibility());
        assertEquals(app.getString(R.string.theme_show_btn_apply), text(forest, R.id.tv_apply));
        // Store rows are stored with status 1 while not downloaded. After a download the applied
        // row turns to status 3.
        assertEquals("Ocean:1001:1 Forest:1002:1 ", storedThemes());
        // The fetch stamps its time. A later fetch within eight hours is skipped in favour of
        // these rows.
        assertTrue(SharedThemeConfig.getInstance(app).getLastFetchTime() > 0);
        // The thumbnails: a shipped theme's own, a store theme's icon from the store.
        TabLayout tabs = picker.findViewById(R.id.tl_thumb);
        assertEquals(R.mipmap.theme_thumb_david, shadowOf(thumb(tabs, 0).getDrawable()).getCreatedFromResId());
        // The store icon arrives later than the tab itself, so this waits until the default
        // placeholder has been replaced.
        waitFor(() -> thumb(tabs, 3).getDrawable() != null
                && shadowOf(thumb(tabs, 3).getDrawable()).getCreatedFromResId() != R.mipmap.theme_icon_default);
    }

    static ImageView thumb(TabLayout tabs, int position) {
        return tabs.getTabAt(position).getCustomView().findViewById(R.id.iv_thumb);
    }

    @Test
    public void applyingAStoreThemeDownloadsAndSelectsIt() {
        // As when the picker restarts after the overlay permission: the old one is destroyed
        // after the new one is created.
        ActivityController<InComeCallThemeActivity> old = Robolectric.buildActivity(InComeCallThemeActivity.class).setup();
        InComeCallThemeActivity picker = openPicker();
        old.pause().stop().destroy();
        View ocean = page(picker, 2);
        click(ocean.findViewById(R.id.tv_apply));
        // The download tip hides as soon as the download starts. The cover stays until the file is
        // in place.
        assertEquals(View.INVISIBLE, ocean.findViewById(R.id.tv_tips).getVisibility());

        waitFor(() -> OCEAN_APK.equals(SharedThemeConfig.getInstance(app).getSelectedThemePath()));
        waitFor(() -> cover(ocean).getVisibility() == View.GONE);
        assertTrue(new File(OCEAN_APK).isFile());
        // The download is written to CACHE_DIR first and moved under THEME_DIR when complete, so
        // no cached copy is left behind.
        assertFalse(new File(ThemeDownloader.CACHE_DIR + "Ocean.apk").exists());
        assertEquals("Ocean:1001:3 Forest:1002:1 ", storedThemes());
        assertTheme("ocean", ocean);
        assertEquals(app.getString(R.string.theme_show_btn_using), text(ocean, R.id.tv_apply));
        // The progress arc went all the way round.
        Canvas canvas = new Canvas();
        ocean.findViewById(R.id.view_download_progress).draw(canvas);
        // A sweep of 360 degrees is full progress. The zero delta demands exactly a full circle.
        assertEquals(360f, shadowOf(canvas).getDrawnArc(0).sweepAngle, 0f);
    }
}
