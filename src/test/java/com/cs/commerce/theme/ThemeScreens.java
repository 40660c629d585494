package com.cs.commerce.theme;

import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.commerce.incomecall.R;
import com.cs.commerce.musicmaker.FreshProcessApp;
import com.cs.commerce.musicmaker.module.main.view.MainFuncActivity;
import com.cs.commerce.musicmaker.util.FileUtil;
import com.cs.commerce.theme.config.SharedThemeConfig;
import com.cs.commerce.theme.database.IncomeCallThemeDao;
import com.cs.commerce.theme.download.ThemeDownloader;
import com.cs.commerce.theme.view.InComeCallThemeActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import standin.StandInServer;

/**
 * What the call-theme tests share: a fresh process on a device with no theme downloaded yet, the
 * stand-in theme store, starting screens as Android does (closed after each test), the picker
 * opened from the hub, its pages, clicks and waiting for background work.
 */
@Config(application = FreshProcessApp.class)
public abstract class ThemeScreens {

    /** The themes the picker lists: the two shipped ones, then the store's. */
    public static final int THEMES = 4;
    public static final String OCEAN_APK = ThemeDownloader.THEME_DIR + "Ocean.apk";

    /** The process-wide singletons of the call theme, which a new process starts without. */
    private static final String[][] SINGLETONS = {
            {"com.cs.commerce.theme.config.SharedThemeConfig", "instance"},
            {"com.cs.commerce.theme.controller.ThemeListController", "instance"},
            {"com.cs.commerce.theme.controller.ThemeDownloadController", "instance"},
            {"com.cs.commerce.theme.database.IncomeCallThemeDao", "instance"},
            {"com.cs.commerce.incomecall.theme.OverlayManager", "instance"},
            {"com.cs.bd.dyload.download.DownloadManager", "sInstance"},
    };

    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void freshProcess() throws Exception {
        newProcess();
        Field tasks = Class.forName("com.cs.commerce.musicmaker.util.download.DownloadQueue")
                .getDeclaredField("downloadTasks");
        tasks.setAccessible(true);
        ((List<?>) tasks.get(null)).clear();
        FileUtil.deleteDirectoryRecursively(new File(ThemeDownloader.THEME_DIR));
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            controller.close();
        }
    }

    /** Drops the singletons, as when the app's process is started again; stored data stays. */
    public static void newProcess() throws Exception {
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The screen the app started last, started as Android would. */
    public <T extends Activity> T openNext(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** The theme picker, from the hub's theme button, once it shows every theme. */
    public InComeCallThemeActivity openPicker() {
        click(open(MainFuncActivity.class, null).findViewById(
                com.cs.commerce.musicmaker.R.id.main_func_tv_theme_btn));
        return showingAll(openNext(InComeCallThemeActivity.class));
    }

    public static InComeCallThemeActivity showingAll(InComeCallThemeActivity picker) {
        TabLayout tabs = picker.findViewById(R.id.tl_thumb);
        // Both deliveries (the shipped themes at once, then with the store's) have been shown.
        waitFor(() -> tabs.getTabCount() >= THEMES
                && SharedThemeConfig.getInstance(picker).getLastFetchTime() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(THEMES, tabs.getTabCount());
        return picker;
    }

    /** The page of the theme at position, after its thumbnail was tapped. */
    public static View page(Activity picker, int position) {
        TabLayout tabs = picker.findViewById(R.id.tl_thumb);
        click((View) tabs.getTabAt(position).getCustomView().getParent());
        ViewPager pager = picker.findViewById(R.id.vp_theme_demo);
        assertEquals(position, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == position * pager.getWidth()) {
                return page;
            }
        }
        throw new AssertionError("no page at " + position);
    }

    public static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The switch that turns the call theme on, beside its label in the picker's bar. */
    public static CheckBox switchBox(Activity picker) {
        ViewGroup bar = (ViewGroup) picker.getActionBar().getCustomView();
        return (CheckBox) ((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(1);
    }

    /** The cover over a page's preview, with the download tip and progress. */
    public static View cover(View page) {
        return ((ViewGroup) page.findViewById(R.id.rl_demo_container)).getChildAt(1);
    }

    /** The theme (the package of its APK) whose background the call widget shows. */
    public static void assertTheme(String theme, View root) {
        ImageView bg = root.findViewById(R.id.ringtone_call_bg);
        assertEquals("Bitmap for resource:com.cs.commerce.theme." + theme + ":drawable/incomecall_bg",
                shadowOf(((BitmapDrawable) bg.getDrawable()).getBitmap()).getDescription());
    }

    /** Each stored theme as name:map id:status. */
    public String storedThemes() {
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = IncomeCallThemeDao.getInstance(app).queryAllThemes()) {
            while (cursor.moveToNext()) {
                rows.append(cursor.getString(cursor.getColumnIndex("name"))).append(':')
                        .append(cursor.getInt(cursor.getColumnIndex("map_id"))).append(':')
                        .append(cursor.getInt(cursor.getColumnIndex("status"))).append(' ');
            }
        }
        return rows.toString();
    }
}
