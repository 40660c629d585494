package com.cs.commerce.musicmaker.module.ringtone.view.select;

import com.cs.commerce.musicmaker.FreshProcessApp;

import java.lang.reflect.Field;

/**
 * FreshProcessApp, plus the singletons the select screens read their lists through: in a fresh
 * process the cut, rename and download tables, the featured-song cache and the audio repository
 * are opened again, in this test's data dir.
 */
public class SelectApp extends FreshProcessApp {

    private static final String[][] SINGLETONS = {
            {"com.cs.commerce.musicmaker.module.ringtone.database.CutAudioDao", "instance"},
            {"com.cs.commerce.musicmaker.module.rename.RenameDao", "instance"},
            {"com.cs.commerce.musicmaker.module.search.db.SearchAudioDao", "instance"},
            {"com.cs.commerce.musicmaker.module.search.bean.SearchPreferences", "instance"},
            {"com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2", "instance"},
    };

    public SelectApp() {
        try {
            for (String[] singleton : SINGLETONS) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
