package com.cs.commerce.musicmaker.module.search;

import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static com.cs.commerce.musicmaker.module.ringtone.view.select.SelectDevice.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cs.commerce.musicmaker.DeviceTableProvider;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.config.AbtestConfigManager;
import com.cs.commerce.musicmaker.module.config.SoundCloudConfig;
import com.cs.commerce.musicmaker.module.main.view.MainFuncActivity;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.module.ringtone.view.select.SelectDevice;
import com.cs.commerce.musicmaker.module.search.datasource.SearchAudioDownloader;
import com.cs.commerce.musicmaker.module.search.view.RingtoneSearchActivity;
import com.cs.commerce.musicmaker.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the search tests need of a device and of the app's start: audio on the device's storage
 * listed by its media provider, the remote config that turns the online search on (from the
 * stand-in server), and the way from the hub through the select screen's search button.
 */
final class SearchDevice {

    /** What the media player was given to play, in order. */
    static final List<DataSource> played = new ArrayList<>();

    /**
     * A device with a media provider and no search state left from an earlier test: the search
     * area's singletons of this process are dropped and its download folder is emptied.
     */
    static DeviceTableProvider device() throws ReflectiveOperationException {
        String[] singletons = {"presenter.LocalAudioPresenter", "db.SearchAudioDao", "SearchHistoryStore",
                "bean.SearchPreferences"};
        for (String name : singletons) {
            Field field = Class.forName("com.cs.commerce.musicmaker.module.search." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        FileUtil.deleteDirectoryRecursively(new File(SearchAudioDownloader.SEARCH_AUDIO_DIR));
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        return Robolectric.setupContentProvider(DeviceTableProvider.class, "media");
    }

    /** A file on the device's storage at dir/name, listed by the media provider. */
    static File addAudio(DeviceTableProvider media, String dir, String name, String title, String artist) throws IOException {
        return SelectDevice.addAudio(media, dir, name, title, artist, 5000);
    }

    /**
     * The app from its start to the select screen, the user allowing storage (and contacts) access
     * there. With online, the start first runs until the A/B config server's answer
     * (search_source_plan "2") is in the config cache, as it is 30 s after a start.
     */
    static ActivityController<RingtoneSelectActivity> openSelect(boolean online) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (online) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            waitFor(() -> "2".equals(((SoundCloudConfig) AbtestConfigManager.getInstance().getConfig(498)).getSearchSourcePlan()));
        }
        MainFuncActivity hub = Robolectric.buildActivity(MainFuncActivity.class).setup().get();
        hub.findViewById(R.id.main_func_tv_cut_btn).performClick();
        ActivityController<RingtoneSelectActivity> select = Robolectric.buildActivity(RingtoneSelectActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (app.checkSelfPermission(storage[0]) != PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(storage);
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
            select.get().onRequestPermissionsResult(shadowOf(select.get()).getLastRequestedPermission().requestCode,
                    storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission screen and the like, started so far
        }
        return select;
    }

    /** The select screen's search button, the search screen it starts, and its local audios loaded. */
    static ActivityController<RingtoneSearchActivity> openSearch(ActivityController<RingtoneSelectActivity> select)
            throws Exception {
        select.get().findViewById(R.id.navigation_bar_normale_iv_right_btn).performClick();
        Intent intent = shadowOf(select.get()).getNextStartedActivity();
        assertEquals(RingtoneSearchActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RingtoneSearchActivity> controller =
                Robolectric.buildActivity(RingtoneSearchActivity.class, intent).setup();
        Field loaded = RingtoneSearchActivity.class.getDeclaredField("localAudioList");
        loaded.setAccessible(true);
        waitFor(() -> !((List<?>) loaded.get(controller.get())).isEmpty());
        return controller;
    }

    static EditText box(RingtoneSearchActivity search) {
        return search.findViewById(R.id.navigation_bar_search_et_input_search_key);
    }

    /** Types the text into the search box as a whole. */
    static void type(RingtoneSearchActivity search, String text) {
        box(search).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void enter(RingtoneSearchActivity search) {
        box(search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView results(RingtoneSearchActivity search) {
        return search.findViewById(R.id.rv_ringtone_select);
    }

    /** Waits for the row, then taps the view with this id in it. */
    static View tap(RingtoneSearchActivity search, String title, int id) throws Exception {
        waitFor(() -> row(results(search), title) != null);
        View view = row(results(search), title).findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Opens the row's menu and taps the entry with this id. */
    static void menu(RingtoneSearchActivity search, String title, int entry) throws Exception {
        tap(search, title, R.id.iv_more);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Whether the user lets the app modify system settings (Settings.ACTION_MANAGE_WRITE_SETTINGS). */
    static void writeSettings(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** The file of the device's default sound of this type (RingtoneManager.TYPE_*). */
    static String defaultSound(DeviceTableProvider media, int type) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), type);
        if (uri == null) {
            return null;
        }
        try (Cursor c = media.query(uri, new String[]{"_data"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The rows of the app's search download database: title, status and path. */
    static List<String> downloads() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("musicmaster_search_audio.db");
        List<String> rows = new ArrayList<>();
        if (!file.exists()) {
            return rows;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT title, status, path FROM search_online_audio ORDER BY _id", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "|" + c.getInt(1) + "|" + c.getString(2));
            }
        }
        return rows;
    }

    /** Taps the view with this id in the dialog on top. */
    static void dialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SearchDevice() {
    }
}
