/*
 * Static helpers over the private search_sp SharedPreferences file, which SearchHistoryStore uses
 * to hold its history string; each write uses commit, so it completes before the method returns.
 */
package com.cs.commerce.musicmaker.module.search;

import android.content.Context;
import android.content.SharedPreferences;

public class SearchPreferences {

	private static String prefsName = "search_sp";

	public static void saveString(Context context, String key, String string) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(key, string);
		ed.commit();
	}

	public static void removeValue(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.remove(key);
		ed.commit();
	}

	/**
	 * Returns an empty string when the key is absent.
	 */
	public static String getString(Context context, String key) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (sp != null) {
			result = sp.getString(key, "");
		}
		return result;
	}
}
