package com.cs.commerce.musicmaker.module.ringtone.view.select;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cs.commerce.musicmaker.DeviceTableProvider;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.config.AbtestConfigManager;
import com.cs.commerce.musicmaker.module.main.view.MainFuncActivity;
import com.cs.commerce.musicmaker.module.ringtone.database.CutAudioDao;
import com.cs.commerce.musicmaker.module.search.bean.SearchPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the select tests need of a device: audio files on its storage, the media and contacts
 * providers that list them, and the app's own way from the hub to the select screen.
 */
public final class SelectDevice {

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The device's MediaStore (authority "media"), empty. */
    static DeviceTableProvider media() {
        return Robolectric.setupContentProvider(DeviceTableProvider.class, "media");
    }

    static DeviceTableProvider contacts() {
        return Robolectric.setupContentProvider(DeviceTableProvider.class, "com.android.contacts");
    }

    static File addAudio(DeviceTableProvider media, String dir, String name, String title, long duration) throws IOException {
        return addAudio(media, dir, name, title, "Artist", duration);
    }

    /** A file of the device's storage at dir/name, listed by the media provider if one is given. */
    public static File addAudio(DeviceTableProvider media, String dir, String name, String title, String artist,
            long duration) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        if (media == null) {
            return file;
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("title", title);
        row.put("title_key", title.toLowerCase());
        row.put("artist", artist);
        row.put("duration", duration);
        media.insert(Uri.parse("content://media/external/audio/media"), row);
        return file;
    }

    /** A cut file of the app's, in its storage and in the cut table. */
    static File cut(String title) throws Exception {
        File file = addAudio(null, "RingtoneMaker/Cropped", title + ".mp3", title, 3000);
        CutAudioDao.getInstance().insert(1, 64, 44100, 128, 3000, file.getAbsolutePath(), title, "", "", false);
        return file;
    }

    /** A column of the provider's first row that matches where. */
    static String column(DeviceTableProvider provider, String column, String where) {
        try (Cursor cursor = provider.db.query("t", new String[]{column}, where, null, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** A column of the cut table's row for this file, or null when there is none. */
    static String cutColumn(String column, File file) {
        try (Cursor cursor = CutAudioDao.getInstance().queryAll()) {
            while (cursor.moveToNext()) {
                if (file.getAbsolutePath().equals(cursor.getString(cursor.getColumnIndex("path")))) {
                    return cursor.getString(cursor.getColumnIndex(column));
                }
            }
        }
        return null;
    }

    /**
     * The search-source plan of the A/B config (sid 498) as the device last received it, and no
     * featured songs cached: "1" lists the recommended songs, other plans the categorised ones.
     */
    static void plan(String plan) throws Exception {
        AbtestConfigManager.getInstance().getConfig(498).saveToCache(new JSONObject(
                "{\"infos\":{\"abtest_id\":1,\"filter_id\":1,\"cfgs\":[{\"search_source_plan\":\"" + plan + "\"}]}}"));
        SearchPreferences.getInstance(RuntimeEnvironment.getApplication()).setServerSongNTime(0);
        SearchPreferences.getInstance(RuntimeEnvironment.getApplication()).setServerSongTime(0);
    }

    /** The hub's cut button, then the screen it starts, as Android would start it. */
    static ActivityController<RingtoneSelectActivity> openFromHub() {
        MainFuncActivity hub = Robolectric.buildActivity(MainFuncActivity.class).setup().get();
        hub.findViewById(R.id.main_func_tv_cut_btn).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(RingtoneSelectActivity.class, intent).setup();
    }

    public static <T extends Fragment> T page(AppCompatActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts of the visible text views with this id (0: any) under root, in screen order. */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if ((id == 0 || view.getId() == id) && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The list row (a child of a RecyclerView or ListView) that shows this text; outside lists, the text's own view. */
    public static View row(View root, String text) {
        View found = find(root, text);
        for (View view = found; view != null && view.getParent() instanceof View; view = (View) view.getParent()) {
            if (view.getParent() instanceof RecyclerView || view.getParent() instanceof AbsListView) {
                return view;
            }
        }
        return found;
    }

    /** The shown TextView with this text under root, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private SelectDevice() {
    }
}
