/*
 * Tests the pieces the start-up relies on: InstallInfo's first-launch and upgrade flags,
 * BackgroundExecutor's handoff to the main thread, MusicUtil's data wipe and MusicUtil's component
 * switch. newProcess sets the version code the package manager reports and clears InstallInfo's
 * static cache, so one test can play several process starts in a row. Each checkVersionUpgrade
 * call then compares the current version with the one stored in preferences under
 * last_version_code and stores the current one.
 */
package com.cs.commerce.musicmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.cs.commerce.musicmaker.base.InstallInfo;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.cs.commerce.musicmaker.util.MusicUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rules the start-up jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void installInfoTellsAnUpgradeALaterStartAndAFirstLaunch() {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        int version = InstallInfo.getVersionCode(app);
        // The stored version is the current one, saved by this test's own start, so a start at
        // version + 1 counts as an upgrade but not as a first launch, and stores version + 1.
        newProcess(version + 1);
        InstallInfo.checkVersionUpgrade();
        assertFalse(InstallInfo.isFirstLaunch());
        assertTrue(InstallInfo.isVersionUpgraded());
        assertEquals(version + 1, prefs.getInt("last_version_code", 0));

        // A second start at the same version is neither an upgrade nor a first launch.
        newProcess(version + 1);
        InstallInfo.checkVersionUpgrade();
        assertFalse(InstallInfo.isFirstLaunch());
        assertFalse(InstallInfo.isVersionUpgraded());

        // Cleared data: a first launch, as every test's own start is.
        prefs.putInt("last_version_code", 0).commit();
        // With the stored value at zero, a start at the current version counts as both a first
        // launch and an upgrade, and stores the version again.
        newProcess(version);
        InstallInfo.checkVersionUpgrade();
        assertTrue(InstallInfo.isFirstLaunch());
        assertTrue(InstallInfo.isVersionUpgraded());
        assertEquals(version, prefs.getInt("last_version_code", 0));
    }

    @Test
    public void backgroundExecutorPostsToTheMainThread() throws Exception {
        final AtomicReference<Thread> posted = new AtomicReference<>();
        final AtomicReference<Thread> delayed = new AtomicReference<>();
        // The outer task runs on the executor, and from there the inner task is posted; posted
        // records which thread ran the inner task.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BackgroundExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        posted.set(Thread.currentThread());
                    }
                });
            }
        });
        // Polls for up to ten seconds, idling the main looper each round, because the outer task
        // runs on another thread and its post reaches the looper at no fixed moment.
        long end = System.currentTimeMillis() + 10000;
        while (posted.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertSame(Looper.getMainLooper().getThread(), posted.get());

        BackgroundExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayed.set(Thread.currentThread());
            }
        }, 1000);
        // The delayed task is due at 1000 ms: 999 ms of looper time leaves it pending and one more
        // millisecond runs it, on the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(delayed.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertSame(Looper.getMainLooper().getThread(), delayed.get());
    }

    @Test
    public void dataWipeDeletesTheAppFolderOnExternalStorageOnly() throws Exception {
        File song = new File(AppConfig.StoragePaths.ringtoneDir, "cut.mp3");
        File log = new File(AppConfig.StoragePaths.logDir, "crash.log");
        File other = new File(Environment.getExternalStorageDirectory(), "Music/keep.mp3");
        // Two files in the app's folders and one beside them under Music: the wipe must remove the
        // first two, including the log folder itself, and keep the third.
        for (File file : new File[] {song, log, other}) {
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
        MusicUtil.clearAppData();
        assertFalse(song.exists());
        assertFalse(log.getParentFile().exists());
        assertTrue(other.exists());
    }

    @Test
    public void everySwitchedComponentIsDeclaredAndSwitches() throws Exception {
        // Collects the names of every declared receiver and service, disabled ones included, since
        // some may already be switched off.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.MATCH_DISABLED_COMPONENTS);
        Set<String> declared = new HashSet<>();
        for (ComponentInfo[] infos : new ComponentInfo[][] {info.receivers, info.services}) {
            for (ComponentInfo component : infos) {
                declared.add(component.name);
            }
        }
        // Switching off must disable every name in MusicUtil's private componentNames array, and
        // each name must be declared in the manifest.
        MusicUtil.setReceiversEnabled(false);
        for (String name : (String[]) ReflectionHelpers.getStaticField(MusicUtil.class, "componentNames")) {
            assertTrue(name, declared.contains(name));
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, name)));
        }
    }

    /** A new process of the app at this version: the launch flags and the cached version start over. */
    private void newProcess(int versionCode) {
        // Changes the version code the package manager reports, then clears the three static
        // fields so InstallInfo reads the version again instead of using its cached value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
        ReflectionHelpers.setStaticField(InstallInfo.class, "firstLaunch", false);
        ReflectionHelpers.setStaticField(InstallInfo.class, "upgraded", false);
        ReflectionHelpers.setStaticField(InstallInfo.class, "cachedVersionCode", null);
    }
}
