package com.cs.commerce.musicmaker.module.ringtone.view.select;

import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static com.cs.commerce.musicmaker.module.ringtone.view.select.SelectDevice.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cs.commerce.musicmaker.DeviceTableProvider;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.abtest.AbTestManager;
import com.cs.commerce.musicmaker.module.abtest.TestUser;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.view.ui.RenameDialog;
import com.cs.commerce.musicmaker.module.search.bean.SearchPreferences;
import com.cs.commerce.musicmaker.util.FileUtil;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The faults of the select screen, each through the screens as the app joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SelectApp.class)
public class SelectFaultsTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** The A/B config outlives the test (its cache is in the storage of the process): back to the default plan. */
    @After
    public void defaultPlan() throws Exception {
        plan("1");
    }

    /** requestStartupPermission tested WRITE_SETTINGS, so a user who had granted it was never asked for storage. */
    @Test
    public void startupAsksForStorageEvenWithWriteSettingsGranted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        RingtoneSelectActivity activity = openFromHub().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    /** The hand-kept binding's ids are the ones that run: the category row of the other plans is bound through them. */
    @Test
    public void featuredCategoryRowOfTheOtherPlansShowsEachCategory() throws Exception {
        plan("2");
        RingtoneSelectActivity activity = openFromHub().get();
        ((ViewPager) activity.findViewById(R.id.vp_select)).setCurrentItem(0);
        final View page = page(activity, FeaturedFragment.class).getView();
        waitFor(() -> row(page, "Sunny Road") != null);
        View tabs = page.findViewById(R.id.feature_sub_tab_container);
        assertEquals(Arrays.asList("Hot", "Rock", "Jazz", "Electronic"), texts(tabs, 0));

        row(tabs, "Jazz").performClick();
        waitFor(() -> row(page, "Blue Corner") != null);
        assertEquals(Arrays.asList("Blue Corner", "Late Lounge"), texts(page, R.id.tv_title));
    }

    /**
     * The online branch reported the network failure (and showed its error view) over a valid
     * cache; with one category and the tab row (test group USER_RING) it asked for showTab(-1).
     */
    @Test
    public void featuredShowsAValidCacheOfOneCategoryWhileOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        plan("2");
        // this install drew the test group with the centred tab row
        ReflectionHelpers.setField(AbTestManager.getInstance(), "userValue", TestUser.USER_RING.getValue());
        SearchPreferences.getInstance(app).setServerSongJson("[{\"name\":\"Solo\",\"contents\":[{\"id\":1,"
                + "\"name\":\"Only Song\",\"url\":\"http://localhost:8089/audio/tone-a.mp3\",\"extra\":\"Mia/2\"}]}]");
        SearchPreferences.getInstance(app).setServerSongTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);

        RingtoneSelectActivity activity = openFromHub().get();
        ((ViewPager) activity.findViewById(R.id.vp_select)).setCurrentItem(0);
        final View page = page(activity, FeaturedFragment.class).getView();
        waitFor(() -> row(page, "Only Song") != null);
        assertFalse(page.findViewById(R.id.tips_tv_retry_btn).isShown());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Statistics")) {
            assertFalse(item.msg, item.msg.contains("get_olresource_fail"));
        }
        assertTrue(texts(page.findViewById(R.id.feature_sub_tab_container), 0).contains("Solo"));
    }

    /** CroppedFragment loaded the featured presets (loadAudiosInBackground) instead of the cut files. */
    @Test
    public void croppedTabListsTheCutFilesNotThePresets() throws Exception {
        grantStorage();
        FileUtil.copyAssets(RuntimeEnvironment.getApplication(), "featured_audios", "Featured");
        cut("Only cut");
        RingtoneSelectActivity activity = openFromHub().get();
        ((ViewPager) activity.findViewById(R.id.vp_select)).setCurrentItem(3);
        final View page = page(activity, CroppedFragment.class).getView();
        waitFor(() -> row(page, "Only cut") != null);
        assertEquals(Arrays.asList("Only cut"), texts(page, R.id.tv_title));
    }

    /** The Cropped menu handed its delete listener to setListener, so the delete dialog had none. */
    @Test
    public void croppedMenuDeleteRemovesTheCut() throws Exception {
        grantStorage();
        File file = cut("Doomed cut");
        RingtoneSelectActivity activity = openFromHub().get();
        ((ViewPager) activity.findViewById(R.id.vp_select)).setCurrentItem(3);
        final View page = page(activity, CroppedFragment.class).getView();
        waitFor(() -> row(page, "Doomed cut") != null);

        row(page, "Doomed cut").findViewById(R.id.iv_more).performClick();
        menu().getContentView().findViewById(R.id.setting_delete).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_ok).performClick();
        waitFor(() -> row(page, "Doomed cut") == null);
        assertEquals(null, cutColumn("path", file));
    }

    /** RingtoneManager2's callbacks arrive on worker threads; lists loaded once the screen is up must reach the views. */
    @Test
    public void listsLoadedWhileTheScreenIsUpReachTheViews() throws Exception {
        grantStorage();
        DeviceTableProvider media = media();
        addAudio(media, "Music/Pop", "old.mp3", "Old song", 5000);
        cut("First cut");
        ActivityController<RingtoneSelectActivity> controller = openFromHub();
        ViewPager pager = controller.get().findViewById(R.id.vp_select);
        final View libraries = page(controller.get(), LibrariesFragment.class).getView();
        final View cropped = page(controller.get(), CroppedFragment.class).getView();
        waitFor(() -> row(libraries, "Old song") != null);
        pager.setCurrentItem(3);
        waitFor(() -> row(cropped, "First cut") != null);

        // back from the search screen, which renamed a local and a cut sound: both lists reload
        addAudio(media, "Music/Pop", "new.mp3", "New song", 5000);
        cut("Second cut");
        PreferenceHelper.getInstance().putString("rename_pref", "[]").putString("rename_cut_pref", "[]").commit();
        controller.pause().resume();
        waitFor(() -> row(libraries, "New song") != null && row(cropped, "Second cut") != null);

        pager.setCurrentItem(2);
        final View folders = page(controller.get(), FolderFragment.class).getView();
        waitFor(() -> row(folders, "RingtoneMaker/Cropped (2)") != null);
    }

    /**
     * AudioRepository.getAudioGroups loads the local sounds itself when none are loaded yet, and
     * added that list to itself: each sound was grouped twice.
     */
    @Test
    public void folderTabCountsEachSoundOnceAfterStorageIsGrantedInSettings() throws Exception {
        addAudio(media(), "Music/Pop", "pop.mp3", "Pop song", 5000);
        RingtoneSelectActivity activity = openFromHub().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the user grants storage in the app's settings, not in the request's dialog
        grantStorage();
        ((ViewPager) activity.findViewById(R.id.vp_select)).setCurrentItem(2);
        final View page = page(activity, FolderFragment.class).getView();
        waitFor(() -> row(page, "Music/Pop (1)") != null || row(page, "Music/Pop (2)") != null);
        assertEquals(Arrays.asList("Music/Pop (1)"), texts(page, R.id.tv_path));
    }

    /** RenameDialog's AudioEvent also reached CroppedFragment when the search screen renamed a hit with a cut's id. */
    @Test
    public void renamingASearchHitLeavesTheCutWithTheSameIdAlone() throws Exception {
        grantStorage();
        File file = cut("Kept title");
        RingtoneSelectActivity activity = openFromHub().get();
        ((ViewPager) activity.findViewById(R.id.vp_select)).setCurrentItem(3);
        final View page = page(activity, CroppedFragment.class).getView();
        waitFor(() -> row(page, "Kept title") != null);
        // the search screen (over this one) renames one of its hits through the same dialog
        AudioBean hit = new AudioBean();
        hit.setId(Integer.parseInt(cutColumn("_id", file)));
        hit.setTitle("Search hit");
        hit.setPath("/sdcard/Music/hit.mp3");
        rename(new RenameDialog(activity), hit, "Renamed hit");
        assertEquals("Kept title", cutColumn("title", file));
        assertTrue(row(page, "Kept title") != null);

        // the tab's own menu still renames its cut
        row(page, "Kept title").findViewById(R.id.iv_more).performClick();
        menu().getContentView().findViewById(R.id.setting_rename).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RenameDialog && ShadowDialog.getLatestDialog().isShowing());
        rename((RenameDialog) ShadowDialog.getLatestDialog(), null, "New title");
        assertEquals("New title", cutColumn("title", file));
        waitFor(() -> row(page, "New title") != null);
    }

    private static void rename(RenameDialog dialog, AudioBean audio, String title) {
        if (audio != null) {
            dialog.setAudio(audio);
            dialog.show();
        }
        ((EditText) dialog.findViewById(R.id.et_rename_content)).setText(title);
        dialog.findViewById(R.id.tv_rename_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow menu() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
