/*
 * Wraps one named SharedPreferences store for subclasses and exposes typed getters and putters for
 * boolean, long and string values. The store is chosen once in the constructor, and every put
 * commits synchronously.
 */
package com.cs.commerce.musicmaker.base.model.local.sharepreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;

public abstract class PreferencesBase {
	private String name;
	private SharedPreferences preferences;

	protected PreferencesBase(Context context, String name, int mode) {
		if (context == null)
			throw new NullPointerException("Context can not be null.");
		this.name = name;
		// 模式 666 表示使用跨进程的 SharedPreferences
		if(mode == 666) {
			preferences = MultiprocessSharedPreferences.getSharedPreferences(context, name, mode);
		} else {
			// Any mode other than 666 is passed unchanged to Context.getSharedPreferences.
			preferences = context.getSharedPreferences(name, mode);
		}
	}
	
	protected void putBoolean2(String key, boolean value) {
		// Each put opens a new editor and commits at once; the boolean result of commit is
		// discarded, so callers never learn that a write failed.
		preferences.edit().putBoolean(key, value).commit();
	}

	protected boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	protected void putLong2(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	protected long getLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	protected void putString2(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	protected String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}
}
