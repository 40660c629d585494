/*
 * Assigns this install to one A/B test group string and keeps it for later checks. The constructor
 * runs initUser once, which takes the group from the "user" preference or, when
 * AppConfig.isUpdateChecked is set, from the file read by AbTestUtils.readUserFile. Otherwise it
 * draws a weighted random TestUser whose TestTime window is open, falling back to the default
 * entry for new or old installs. The result is saved to the preference and cached in userValue,
 * which getUserValue and isCurrentUser read; access goes through the synchronized singleton
 * getInstance.
 */
package com.cs.commerce.musicmaker.module.abtest;

import android.text.TextUtils;

import com.cs.commerce.musicmaker.AppConfig;
import com.cs.commerce.musicmaker.base.InstallInfo;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class AbTestManager {
	
	private PreferenceHelper prefs = PreferenceHelper.getInstance();
	/**
	 * Cached group value; null or empty means unresolved, so getUserValue looks it up again.
	 */
	private String userValue;
	
	private static AbTestManager instance;
	private AbTestManager () {
		initUser();
	}

	/**
	 * Synchronized so concurrent first calls cannot build two instances, each running initUser and
	 * possibly drawing a different random group.
	 */
	public synchronized static AbTestManager getInstance () {
		if (instance == null) {
			instance = new AbTestManager();
		}
		return instance;
	}
	
	private void initUser () {
		// Stays null when the update check is set, so the preference is skipped and the group
		// comes from the file below.
		String pref = null;
		if (!AppConfig.isUpdateChecked){
			pref = AbTestUtils.getPref(prefs, "user", "");
		}
		String user = pref;
		
		// A stored user is discarded when the test user has to be chosen again
		if (pref != null && AbTestUtils.shouldUseTestUser()) {
			user = null;
		}
		
		// Empty covers both null and the "" default from getPref, so an unset preference leads to
		// a fresh choice.
		if (TextUtils.isEmpty(user)) {
			
			if (AppConfig.isUpdateChecked){
				user =  AbTestUtils.readUserFile();
			} else {
				user = chooseUser();
				if (user == null) {
					user = pickDefaultUser();
				}
			}
			// A null result is stored as "" by setPref, so the next start tries to choose again.
			AbTestUtils.setPref(prefs, "user", user);
		}
		userValue = user;
	}
	
	public boolean isCurrentUser (String user) {
		
		if (TextUtils.isEmpty(user)) {
			return false;
		}
		
		// With the update check set, the file is read on every call instead of using the cached
		// value.
		if (AppConfig.isUpdateChecked){
			return user.equals(AbTestUtils.readUserFile());
		} else {
			return user.equals(getUserValue());
		}
		
	}
	
	public String getUserValue () {
		String user = userValue;
		
		if (TextUtils.isEmpty(user)) {
			
			if (AppConfig.isUpdateChecked){
				user = AbTestUtils.readUserFile();
				userValue = user;
			} else {
				// When the preference is unset, the freshly chosen group is returned and cached
				// but not written back to preferences.
				user = AbTestUtils.getPref(prefs, "user", chooseUser());
				userValue = user;
			}
			
		}
		return user;
	}
	
	private String chooseUser () {
        return InstallInfo.getInstance().isNewUser() ? pickNewUser() : pickOldUser();
	}
	
	private String pickNewUser () {
		String testUser = null;
		try {
			// Three back-to-back windows (START to FIRST, FIRST to SECOND, SECOND to END); each
			// true flag admits the entries valid in that phase.
			boolean firstTime2UsValid = AbTestUtils.isInTimeWindow(TestTime.STARTTIME.getTimeValue(), TestTime.FISTTIME.getTimeValue());
			boolean secondTime2UsValid = AbTestUtils.isInTimeWindow(TestTime.FISTTIME.getTimeValue(), TestTime.SECONDTIME.getTimeValue());
			boolean thirdTime2UsValid = AbTestUtils.isInTimeWindow(TestTime.SECONDTIME.getTimeValue(), TestTime.ENDTIME.getTimeValue());
            List<TestUser> newUserList = collectNewUsers(firstTime2UsValid, secondTime2UsValid, thirdTime2UsValid);
			// An empty list yields null so initUser falls back to pickDefaultUser.
			if (newUserList == null || newUserList.size() == 0) {
				return null;
			}
			// Math.random is in [0,1), so the index is 0 to size-1: with size 5, 0.73 gives 3.65,
			// truncated to 3.
			int index = (int) (Math.random() * newUserList.size());
			testUser = newUserList.get(index).getValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return testUser;
	}
	
	/**
	 * Keeps only entries that are test users for new installs and valid in an open phase; if A has
	 * weight 2 and B weight 1, the list is [A, A, B], so A is drawn two times in three.
	 */
	private List<TestUser> collectNewUsers (boolean time1, boolean time2, boolean time3) {
		List<TestUser> newUserList = new ArrayList<>();
        TestUser[] values = TestUser.values();
        if (values == null) {
            throw new RuntimeException("not find test user");
        }
		for (int i = 0; i < values.length; i++) {
			TestUser testUser = values[i];
			if (testUser.isTestUser() && testUser.isNewUser()) {
				if (time1 && testUser.isFirstTimeValid()
						|| time2 && testUser.isSecondTimeValid()
						|| time3 && testUser.isThirdTimeValid()) {
					// Each user is added as many times as its weight
					for (int j = 0; j < testUser.getOlds(); j++) {
						newUserList.add(testUser);
					}
				}
			}
		}
		return newUserList;
	}
	
	/**
	 * Returns the first default entry, in declaration order, whose new or old flag matches this
	 * install, or null if none; an exception on one entry is logged and the loop goes on.
	 */
	private String pickDefaultUser () {
		String returnUser = null;
        TestUser[] values = TestUser.values();
        if (values == null || values.length == 0) {
            throw new RuntimeException("not find test user");
        }

		for (TestUser user : values) {
			try {
                if (InstallInfo.getInstance().isNewUser() && user.isDefaultUser() && user.isNewUser()) {
					returnUser = user.getValue();
					break;
				} else if (!InstallInfo.getInstance().isNewUser() && user.isDefaultUser() && !user.isNewUser()) {
					returnUser = user.getValue();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return returnUser;
	}
	
	private String pickOldUser () {
		String testUser = null;
		try {
			// Same three-phase check as pickNewUser, using the OLD window boundaries.
			boolean firstTime2UsValid = AbTestUtils.isInTimeWindow(TestTime.OLDSTARTTIME.getTimeValue(), TestTime.OLDFISTTIME.getTimeValue());
			boolean secondTime2UsValid = AbTestUtils.isInTimeWindow(TestTime.OLDFISTTIME.getTimeValue(), TestTime.OLDSECONDTIME.getTimeValue());
			boolean thirdTime2UsValid = AbTestUtils.isInTimeWindow(TestTime.OLDSECONDTIME.getTimeValue(), TestTime.OLDENDTIME.getTimeValue());

            List<TestUser> oldUsers = collectOldUsers(firstTime2UsValid, secondTime2UsValid, thirdTime2UsValid);

			if (oldUsers == null || oldUsers.size() == 0) {
				return null;
			}
			int index = (int) (Math.random() * oldUsers.size());
			testUser = oldUsers.size() > index ? oldUsers.get(index).getValue() : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return testUser;
	}
	
	/**
	 * Mirror of collectNewUsers for entries marked as not new-user.
	 */
	private List<TestUser> collectOldUsers (boolean time1, boolean time2, boolean time3) {
		List<TestUser> oldUserList = new ArrayList<>();
        TestUser[] values = TestUser.values();
        if (values == null) {
            throw new RuntimeException("not find test user");
        }
		for (int i = 0; i < values.length; i++) {
			TestUser testUser = values[i];
			if (testUser.isTestUser() && !testUser.isNewUser()) {
				if (time1 && testUser.isFirstTimeValid()
						|| time2 && testUser.isSecondTimeValid()
						|| time3 && testUser.isThirdTimeValid()) {
					// Each user is added as many times as its weight
					for (int j = 0; j < testUser.getOlds(); j++) {
						oldUserList.add(testUser);
					}
				}
			}
		}
		return oldUserList;
	}

}
