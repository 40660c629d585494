package com.cs.commerce.musicmaker.module.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.commerce.musicmaker.AppApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's SharedPreferences. getInstance()/getPreferences() is the app-wide file,
 * getPreferences(name) a named one. Each helper keeps one editor: the put methods write into it
 * and return it, so a value is stored by the editor's commit()/apply() or by the helper's.
 */
public class PreferenceHelper {

    private static final String DEFAULT_NAME = "app_preferences";

    private static final Map<String, PreferenceHelper> sHelpers = new HashMap<>();

    private final SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    private PreferenceHelper(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance() {
        return getPreferences(DEFAULT_NAME);
    }

    public static PreferenceHelper getPreferences() {
        return getInstance();
    }

    public static synchronized PreferenceHelper getPreferences(String name) {
        PreferenceHelper helper = sHelpers.get(name);
        if (helper == null) {
            helper = new PreferenceHelper(AppApplication.getContext(), name);
            sHelpers.put(name, helper);
        }
        return helper;
    }

    /**
     * The editor of the app-wide file; what is put into it is stored by the next commit/apply.
     */
    public static SharedPreferences.Editor getEditor() {
        return getInstance().editor();
    }

    private synchronized SharedPreferences.Editor editor() {
        if (mEditor == null) {
            mEditor = mPreferences.edit();
        }
        return mEditor;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        return editor().putBoolean(key, value);
    }

    public SharedPreferences.Editor putInt(String key, int value) {
        return editor().putInt(key, value);
    }

    public SharedPreferences.Editor putLong(String key, long value) {
        return editor().putLong(key, value);
    }

    public SharedPreferences.Editor putString(String key, String value) {
        return editor().putString(key, value);
    }

    public boolean commit() {
        return editor().commit();
    }
}
