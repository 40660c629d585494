/*
 * Checks how AbTestManager picks the user's A/B group: an install made at start time is drawn into
 * USER_NORMAL or USER_RING, while the default FreshProcessApp install gets group 001. In both
 * cases the group is stored under the user preference key and the same group is returned on later
 * calls.
 */
package com.cs.commerce.musicmaker.module.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.cs.commerce.musicmaker.FreshProcessApp;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The A/B test group of this install (an old install unless the test says otherwise). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApp.class)
public class AbTestJobsTest {

    /** The app installed a moment ago. */
    public static class NewInstall extends FreshProcessApp {
        @Override
        public void onCreate() {
            // Sets the install and update times to now before the start runs, so the app sees a
            // new install.
            PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
            info.firstInstallTime = System.currentTimeMillis();
            info.lastUpdateTime = info.firstInstallTime;
            super.onCreate();
        }
    }

    @Test
    @Config(application = NewInstall.class)
    public void aNewUserIsDrawnIntoATestGroupAndKeepsIt() {
        String group = AbTestManager.getInstance().getUserValue();
        // Either group is accepted, and the group itself is the failure message.
        assertTrue(group, TestUser.USER_NORMAL.getValue().equals(group) || TestUser.USER_RING.getValue().equals(group));
        assertEquals(group, PreferenceHelper.getInstance().getString("user", null));
        assertEquals(group, AbTestManager.getInstance().getUserValue());
    }

    @Test
    public void anOldUserGetsTheOldUsersDefaultGroup() {
        assertEquals("001", AbTestManager.getInstance().getUserValue());
        assertEquals("001", PreferenceHelper.getInstance().getString("user", null));
        assertTrue(AbTestManager.getInstance().isCurrentUser("001"));
    }
}
