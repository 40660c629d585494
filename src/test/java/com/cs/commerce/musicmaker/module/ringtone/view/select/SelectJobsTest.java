/*
 * Drives the ringtone select screen under Robolectric, opened the way the hub's cut button opens
 * it, and checks its five tabs, toolbar buttons, drawer and relaunch behaviour through real
 * clicks. A local HTTP server is started once for the class; it provides the featured list and the
 * songs that tab downloads. Before each test the media player shadow gets a provider that records
 * every source asked to play in played, so a test reads the last entry to learn what a tap
 * started. Tabs are reached by pager index: 0 Featured, 1 Libraries, 2 Folder, 3 Cropped, 4
 * Contact.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static com.cs.commerce.musicmaker.module.ringtone.view.select.SelectDevice.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs.commerce.musicmaker.DeviceTableProvider;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.fastdecode.test.FastDecodeActivity;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.SelectContactActivity;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.rate.dialog.PromptDialog;
import com.cs.commerce.musicmaker.module.personalcenter.view.PersonalActivity;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.module.search.datasource.SearchAudioDownloader;
import com.cs.commerce.musicmaker.module.search.view.RingtoneSearchActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/** The select screen's jobs from the hub's cut button; the player reports each source it is asked to play. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SelectApp.class)
public class SelectJobsTest {

    /**
     * Runs once before any test of the class, so every test finds the local server already
     * listening when the featured tab loads.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /**
     * Sources handed to the media player, in call order. JUnit builds a new test instance for each
     * test, so each test starts with an empty list and played.get(played.size() - 1) is the latest
     * preview.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() {
        // Set before each test because the provider is static shadow state shared by all players.
        // It records the source and answers with a 3000 ms duration and no preparation delay, so
        // any preview can prepare and start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
    }

    @Test
    public void selectScreenOpensFromTheHubOnLibraries() throws Exception {
        ActivityController<RingtoneSelectActivity> controller = openFromHub();
        RingtoneSelectActivity activity = controller.get();
        // Runs the main-looper work posted during creation, so the tabs and the permission request
        // exist before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The indicator lists the five tab titles in pager order, and opening from the hub lands
        // on index 1, Libraries.
        assertEquals(Arrays.asList("Featured", "Libraries", "Folder", "Cropped", "Contact"),
                texts(activity.findViewById(R.id.magic_indicator), 0));
        ViewPager pager = activity.findViewById(R.id.vp_select);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));

        // The right toolbar button opens the search screen; getNextStartedActivity takes that
        // intent off the started queue.
        activity.findViewById(R.id.navigation_bar_normale_iv_right_btn).performClick();
        assertEquals(RingtoneSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // "go to cut list" from the edit-finish screen reaches this running instance
        ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
        // Single-task launch mode is what lets an intent for this class reach the running activity
        // through onNewIntent instead of creating a second one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // newIntent hands the edit-finish flag to the same instance, and the pager must move to
        // index 3, the Cropped tab, where new cuts are listed.
        controller.newIntent(new Intent(activity, RingtoneSelectActivity.class).putExtra("extra_from_edit_finish", true));
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void drawerRowsReachTheirTargets() throws Exception {
        // Committed synchronously before the screen is built, so the drawer is built with this
        // flag already stored.
        PreferenceHelper.getInstance().putBoolean("key_gdpr_has_run", true).commit();
        RingtoneSelectActivity activity = openFromHub().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.navigation_bar_normale_iv_left_btn).performClick();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // Eight rows: row 0 is not clicked, row 1 must open the rate PromptDialog, and rows 2 to 7
        // each start an intent.
        assertEquals(8, drawer.getAdapter().getCount());

        drawer.performItemClick(null, 1, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptDialog);
        List<String> targets = new ArrayList<>();
        for (int row = 2; row < 8; row++) {
            drawer.performItemClick(null, row, row);
            Intent started = shadowOf(activity).getNextStartedActivity();
            // An intent with a component gives its class name; the store and web rows carry only a
            // URI, so their scheme is used instead. The text after the last dot is kept, so a full
            // class name becomes FeedbackActivity, while "market", having no dot, stays whole
            // (lastIndexOf gives -1, substring from 0).
            String name = started.getComponent() != null ? started.getComponent().getClassName() : started.getScheme();
            targets.add(name.substring(name.lastIndexOf('.') + 1));
        }
        assertEquals(Arrays.asList("FeedbackActivity", "NewsStandInActivity", "market", "LanguageSettingActivity",
                "DeleteSignatureActivity", "http"), targets);
    }

    @Test
    public void featuredTabListsTheServersSongsPreviewsAndSetsOne() throws Exception {
        plan("1");
        // Deleted so setting this song later has to download it from the server instead of finding
        // an earlier copy.
        new File(SearchAudioDownloader.SEARCH_AUDIO_DIR, "Happy Steps.mp3").delete();
        grantStorage();
        // Granted up front so the set below is not held back by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_SETTINGS);
        DeviceTableProvider media = media();

        RingtoneSelectActivity activity = openFromHub().get();
        ((ViewPager) activity.findViewById(R.id.vp_select)).setCurrentItem(0);
        final View page = page(activity, FeaturedFragment.class).getView();
        // waitFor polls until the adapter holds seven songs and at least three rows are bound,
        // since the list arrives asynchronously from the server.
        waitFor(() -> count(page) == 7 && texts(page, R.id.tv_title).size() >= 3);
        assertEquals(Arrays.asList("Bright Morning", "City Lights", "Happy Steps"), texts(page, R.id.tv_title).subList(0, 3));

        row(page, "City Lights").findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The preview plays the server's URL directly; no local copy is made first.
        assertEquals(DataSource.toDataSource("http://localhost:8089/audio/tone-b.mp3"), played.get(played.size() - 1));

        row(page, "Happy Steps").findViewById(R.id.iv_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.setting_ringtone).performClick();
        // The loading view shows as soon as the set starts; the next line waits for it to hide,
        // which marks the download and set as done, before the default is read.
        assertEquals(View.VISIBLE, page.findViewById(R.id.fragment_feature_loading).getVisibility());
        waitFor(() -> page.findViewById(R.id.fragment_feature_loading).getVisibility() == View.GONE);
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        // The default ringtone URI ends in the media row's id; that row's _data column names the
        // file that was written.
        File file = new File(column(media, "_data", "_id=" + ringtone.getLastPathSegment()));
        assertEquals("Happy Steps.mp3", file.getName());
        // Matching the byte length of the server's file shows the whole download was saved under
        // the song's title.
        assertEquals(new File("stubs/server/audio/tone-c.mp3").length(), file.length());
    }

    @Test
    public void bundledPresetsAreCopiedOnceStorageIsGrantedAndListedInOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        plan("1");
        // No active default network, so the featured tab cannot reach the server and shows its
        // error.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        RingtoneSelectActivity activity = openFromHub().get();
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        grantStorage();
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every asked permission is
        // reported granted.
        activity.onRequestPermissionsResult(100, asked, new int[asked.length]);
        // Once storage is granted, 19 bundled presets are copied into files/Featured.
        assertEquals(19, new File(activity.getFilesDir(), "Featured").list().length);

        // offline, the featured tab shows the network error; its retry lists the bundled presets
        final View page = page(activity, FeaturedFragment.class).getView();
        ((ViewPager) activity.findViewById(R.id.vp_select)).setCurrentItem(0);
        page.findViewById(R.id.tips_tv_retry_btn).performClick();
        // Nineteen rows, one per copied preset, and at least three bound before the order is
        // checked.
        waitFor(() -> count(page) == 19 && texts(page, R.id.tv_title).size() >= 3);
        assertEquals(Arrays.asList("Life World", "Romance For Piano", "Just Beginning"),
                texts(page, R.id.tv_title).subList(0, 3));
        // a preset plays its own file
        row(page, "Life World").findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File preset = new File(activity.getFilesDir(), "Featured/Life World.mp3");
        // The preset preview uses the absolute path of the copied file in the app's files
        // directory.
        assertEquals(DataSource.toDataSource(preset.getAbsolutePath()), played.get(played.size() - 1));
    }

    @Test
    public void librariesTabListsDeviceAudioPreviewsAndCuts() throws Exception {
        grantStorage();
        DeviceTableProvider media = media();
        // Five files: two in Music/Pop and three in Music/Rock, where Blip lasts only 800 ms and
        // Old is a .wma file.
        File zebra = addAudio(media, "Music/Pop", "zebra.mp3", "Zebra", 5000);
        File pingguo = addAudio(media, "Music/Pop", "pingguo.mp3", "苹果", 5000);
        addAudio(media, "Music/Rock", "apple.m4a", "apple", 5000);
        addAudio(media, "Music/Rock", "blip.mp3", "Blip", 800);
        addAudio(media, "Music/Rock", "old.wma", "Old", 5000);

        // A duration reads the same in any time zone.
        TimeZone zone = TimeZone.getDefault();
        // New York is away from UTC, so a 5000 ms duration formatted through a zoned date would
        // show a shifted hour here; the finally block puts the default zone back for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        RingtoneSelectActivity activity;
        final View page;
        try {
            activity = openFromHub().get();
            page = page(activity, LibrariesFragment.class).getView();
            // Five files added, three listed: the expected rows leave out the 800 ms Blip and the
            // .wma Old, and each kept one lasts 5000 ms, shown as 00:05.
            waitFor(() -> texts(page, R.id.tv_title).size() == 3);
            assertEquals(Arrays.asList("00:05", "00:05", "00:05"), texts(page, R.id.tv_duration));
        } finally {
            TimeZone.setDefault(zone);
        }
        // Expected order: apple first despite its lower case, then 苹果, then Zebra.
        assertEquals(Arrays.asList("apple", "苹果", "Zebra"), texts(page, R.id.tv_title));

        row(page, "Zebra").findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(zebra.getAbsolutePath()), played.get(played.size() - 1));
        // The row being previewed shows its progress bar.
        assertEquals(View.VISIBLE, row(page, "Zebra").findViewById(R.id.pb_playing).getVisibility());

        // Tapping the row itself, not its play button, opens the cutter on that file and stores it
        // as RingtoneManager2's current audio.
        row(page, "苹果").performClick();
        Intent cut = shadowOf(activity).getNextStartedActivity();
        assertEquals(FastDecodeActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(pingguo.getAbsolutePath(), RingtoneManager2.getInstance().getCurrentAudio().getPath());
    }

    @Test
    public void folderTabGroupsAudioAndOpensAFolderWithPreviewAndCut() throws Exception {
        grantStorage();
        DeviceTableProvider media = media();
        File pop = addAudio(media, "Music/Pop", "pop.mp3", "Pop song", 5000);
        addAudio(media, "Music/Rock", "rock.mp3", "Rock song", 5000);
        // One cut makes the RingtoneMaker/Cropped folder appear, and it is listed before the media
        // folders.
        cut("Folder cut");

        RingtoneSelectActivity activity = openFromHub().get();
        ((ViewPager) activity.findViewById(R.id.vp_select)).setCurrentItem(2);
        final View page = page(activity, FolderFragment.class).getView();
        waitFor(() -> texts(page, R.id.tv_path).size() == 3);
        // Each entry is a folder path with its file count in brackets, e.g. "Music/Pop (1)" for
        // the single pop.mp3.
        assertEquals(Arrays.asList("RingtoneMaker/Cropped (1)", "Music/Pop (1)", "Music/Rock (1)"), texts(page, R.id.tv_path));

        row(page, "Music/Pop (1)").performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The extra holds the bare path, without the count suffix.
        assertEquals("Music/Pop", open.getStringExtra("FOLDER_NAME"));
        RingtoneFolderActivity folder = Robolectric.buildActivity(RingtoneFolderActivity.class, open).setup().get();
        final View list = folder.findViewById(R.id.rv_ringtone_select);
        waitFor(() -> texts(list, R.id.tv_title).size() == 1);
        assertEquals("Pop song", texts(list, R.id.tv_title).get(0));

        // In the folder list a row tap previews, while the more button opens the cutter.
        row(list, "Pop song").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(pop.getAbsolutePath()), played.get(played.size() - 1));

        row(list, "Pop song").findViewById(R.id.iv_more).performClick();
        assertEquals(FastDecodeActivity.class.getName(), shadowOf(folder).getNextStartedActivity().getComponent().getClassName());
        assertEquals(pop.getAbsolutePath(), RingtoneManager2.getInstance().getCurrentAudio().getPath());
    }

    @Test
    public void croppedTabListsTheCutFilesWithPreviewAndItemMenu() throws Exception {
        grantStorage();
        File cut = cut("My cut");

        RingtoneSelectActivity activity = openFromHub().get();
        ((ViewPager) activity.findViewById(R.id.vp_select)).setCurrentItem(3);
        final View page = page(activity, CroppedFragment.class).getView();
        // Polls until the Cropped tab lists the cut, since the list loads asynchronously.
        waitFor(() -> row(page, "My cut") != null);

        row(page, "My cut").findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(cut.getAbsolutePath()), played.get(played.size() - 1));

        row(page, "My cut").findViewById(R.id.iv_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // A cut's menu offers rename and delete.
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.setting_rename).getVisibility());
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.setting_delete).getVisibility());
    }

    @Test
    public void contactTabSetsAContactsRingtone() throws Exception {
        grantStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        DeviceTableProvider media = media();
        File pop = addAudio(media, "Music/Pop", "pop.mp3", "Pop song", 5000);
        DeviceTableProvider contacts = contacts();
        // Inserted out of order so the expected list checks that the tab sorts them.
        for (String name : new String[]{"Zhou", "李雷", "Anna"}) {
            ContentValues row = new ContentValues();
            row.put("display_name", name);
            contacts.insert(ContactsContract.Contacts.CONTENT_URI, row);
        }

        RingtoneSelectActivity activity = openFromHub().get();
        ((ViewPager) activity.findViewById(R.id.vp_select)).setCurrentItem(4);
        final View page = page(activity, ContactFragment.class).getView();
        waitFor(() -> texts(page, R.id.contact_title).size() == 3);
        assertEquals(Arrays.asList("Anna", "李雷", "Zhou"), texts(page, R.id.contact_title));

        ListView list = page.findViewById(R.id.contact_listview);
        // Position 1 is 李雷 in the sorted list; the row view is passed so the item listener sees
        // the real view.
        list.performItemClick(row(page, "李雷"), 1, 1);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        RingtoneSelectForContactActivity screen =
                Robolectric.buildActivity(RingtoneSelectForContactActivity.class, pick).setup().get();
        assertEquals("李雷", ((TextView) screen.findViewById(R.id.tv_contact_name)).getText().toString());
        final View sounds = screen.findViewById(R.id.rv_ringtone_select);
        waitFor(() -> row(sounds, "Pop song") != null);

        row(sounds, "Pop song").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(pop.getAbsolutePath()), played.get(played.size() - 1));

        // The icon marks the sound as chosen; OK then applies it and closes the screen.
        row(sounds, "Pop song").findViewById(R.id.rl_icon_more).performClick();
        screen.findViewById(R.id.tv_ok).performClick();
        assertTrue(screen.isFinishing());
        String ringtone = column(contacts, "custom_ringtone", "display_name='李雷'");
        // The contact's custom_ringtone is a media URI whose row points at pop.mp3 and has
        // is_ringtone set to "1".
        assertEquals(pop.getAbsolutePath(), column(media, "_data", "_id=" + Uri.parse(ringtone).getLastPathSegment()));
        assertEquals("1", column(media, "is_ringtone", "_id=" + Uri.parse(ringtone).getLastPathSegment()));
    }

    @Test
    public void recoverResetsAContactToTheDefaultRingtone() throws Exception {
        grantStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        DeviceTableProvider contacts = contacts();
        ContentValues row = new ContentValues();
        row.put("display_name", "Anna");
        row.put("custom_ringtone", "content://media/external/audio/media/7");
        contacts.insert(ContactsContract.Contacts.CONTENT_URI, row);
        addAudio(media(), "Music/Pop", "pop.mp3", "Pop song", 5000);

        // the personal centre's contact list: a contact without a chosen sound opens the select screen for it
        SelectContactActivity picker = Robolectric.buildActivity(SelectContactActivity.class).setup().get();
        final View list = picker.findViewById(R.id.contact_listview);
        waitFor(() -> row(list, "Anna") != null);
        ((ListView) list).performItemClick(row(list, "Anna"), 0, 0);
        RingtoneSelectActivity activity = Robolectric.buildActivity(RingtoneSelectActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();

        final View recover = page(activity, LibrariesFragment.class).getView().findViewById(R.id.tv_recover);
        // isShown also needs every parent visible, so this waits until the Libraries tab has laid
        // out the button.
        waitFor(recover::isShown);
        recover.performClick();
        // Recover clears the contact's custom_ringtone and then returns to the personal centre.
        assertEquals("", column(contacts, "custom_ringtone", "display_name='Anna'"));
        assertEquals(PersonalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Adapter count of the page's song list, 0 until an adapter is attached, so waitFor can poll
     * from the first moment without a null check.
     */
    private static int count(View page) {
        RecyclerView list = page.findViewById(R.id.rv_ringtone_select);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
