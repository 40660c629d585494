/*
 * Static helpers for the A/B test module: reading and writing preferences, reading the group file
 * under AbTestPaths.DIR, testing whether now falls inside a time window, and deciding whether a
 * stored group must be chosen again.
 */
package com.cs.commerce.musicmaker.module.abtest;

import com.cs.commerce.musicmaker.base.InstallInfo;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.go.launcher.util.FileUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AbTestUtils {
	
	public synchronized static String getPref (PreferenceHelper prefs, String pref, String ... defaultValue) {
		// Without a default the fallback is ""; only the first of several defaults is used.
		return defaultValue == null || defaultValue.length <= 0 ? prefs.getString(pref, "") : prefs.getString(pref, defaultValue[0]);
	}
	
	public synchronized static void setPref (PreferenceHelper prefs, String pref, String value) {
		if (value == null) {
			// Null is saved as "", which AbTestManager treats as no group assigned.
			prefs.putString(pref, "").commit();
		} else {
			prefs.putString(pref, value).commit();
		}
	}
	
	public static String readUserFile () {
		String filePathString = AbTestPaths.DIR + File.separator + "abtest.txt";
		String usString = null;
		if (FileUtils.a(filePathString)) {
			byte[] userValue = FileUtils.b(filePathString);
			if (userValue != null) {
				usString = new String(userValue);
			}
		}
		if (usString == null) {
			usString = "000";
		}
		// Falls back to a fixed value when the file cannot be read; trimming drops a trailing
		// newline so equals checks in AbTestManager still match.
		return usString.trim();
	}

    public static boolean isInTimeWindow(String current, String end) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			Date start = formatter.parse(current);
			// Now is formatted and re-parsed in GMT+8 to drop milliseconds; both bounds are
			// exclusive, and an unparseable bound yields false.
			Date currentDate = formatter.parse(formatter.format(new Date()));
			Date endDate = formatter.parse(end);
			if (currentDate.before(endDate) && currentDate.after(start)) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

    public static boolean shouldUseTestUser () {
        // True only for an upgraded install that is not a new user.
        return InstallInfo.isVersionUpgraded() && !InstallInfo.getInstance().isNewUser();
    }

}
