/*
 * Exercises setting a sound from the select screen's item menu, from the personal centre rows and
 * for contacts, plus rename, delete, the song-source dialog and the rate prompt, all through the
 * real screens under Robolectric. Each test starts from setUp's device: media store and contacts
 * providers, granted storage and contacts permissions, a fixed media duration and an empty cut
 * table. open registers every controller so closeActivities can tear the screens down after the
 * test. The public static helpers add cuts and contacts and read back default sounds, contact
 * ringtones and cut titles through content providers. The private helpers find tabs, rows, menus
 * and dialogs, and idle the main looper after each click so posted work runs before the next
 * check.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.ui;

import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs.commerce.musicmaker.DeviceTableProvider;
import com.cs.commerce.musicmaker.AppConfig;
import com.cs.commerce.musicmaker.FreshProcessApp;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.SelectContactActivity;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.view.FeedbackActivity;
import com.cs.commerce.musicmaker.module.personalcenter.view.PersonalActivity;
import com.cs.commerce.musicmaker.module.ringtone.database.CutAudioDao;
import com.cs.commerce.musicmaker.module.ringtone.view.select.CroppedFragment;
import com.cs.commerce.musicmaker.module.ringtone.view.select.FeaturedFragment;
import com.cs.commerce.musicmaker.module.ringtone.view.select.LibrariesFragment;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.module.search.bean.SearchPreferences;
import com.cs.commerce.musicmaker.module.search.datasource.SearchAudioDownloader;
import com.cs.commerce.musicmaker.widget.dialog.ScoreDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The select screen's item menu, set-for-target mode from the personal centre and from a
 * contact, rename, delete, song source and the rate prompt, each through the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetAsJobsTest {

    /**
     * The Robolectric application of the current test; its shadow holds the permissions, popup
     * windows and started intents the helpers read.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller made by open, and the one built by hand, kept so each screen can be paused,
     * stopped and destroyed after the test.
     */
    final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        deviceWithStorageAndContacts(app);
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            // Runs the rest of the lifecycle so screens from one test do not stay alive into the
            // next.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void itemMenuSetsTheDefaultRingtoneAlarmAndNotification() {
        File bell = addCut("Bell");
        RingtoneSelectActivity select = open(RingtoneSelectActivity.class, null);
        int[] items = {R.id.setting_ringtone, R.id.setting_alarm, R.id.setting_notification};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION};
        // Each pass opens the menu again, since choosing an entry closes it.
        for (int i = 0; i < items.length; i++) {
            // Null before the set shows this kind's default did not already point at the cut.
            assertNull(defaultSound(app, types[i]));
            PopupWindow menu = menu(croppedRow(select, "Bell"));
            click(menu.getContentView().findViewById(items[i]));
            assertFalse(menu.isShowing());
            assertEquals(bell.getAbsolutePath(), defaultSound(app, types[i]));
            assertEquals(app.getString(R.string.offline_content_set_ringtone_success), ShadowToast.getTextOfLatestToast());
        }
        // One media store row, flagged for all three kinds.
        try (Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.getContentUriForPath(bell.getAbsolutePath()),
                new String[]{"is_ringtone", "is_alarm", "is_notification"}, null, null, null)) {
            // Exactly one row, so setting the same file for three kinds reuses its media row; each
            // flag is 1, so they add up to 3.
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals(3, row.getInt(0) + row.getInt(1) + row.getInt(2));
        }
    }

    @Test
    public void featuredItemMenuDownloadsTheSongAndSetsIt() {
        // The featured list and the downloaded song both come from this server.
        StandInServer.start();
        setNetwork(NetworkInfo.State.CONNECTED);
        RingtoneSelectActivity select = open(RingtoneSelectActivity.class, null);
        ((ViewPager) select.findViewById(R.id.vp_select)).setCurrentItem(0);
        // A one-element array lets the lambda store the row it found, since a lambda can only
        // capture effectively final locals.
        View[] row = new View[1];
        waitFor(() -> (row[0] = row(fragmentView(select, FeaturedFragment.class), "City Lights")) != null);
        File song = new File(SearchAudioDownloader.SEARCH_AUDIO_DIR, "City Lights.mp3");
        // Removed after the list has loaded, so the set must download the file.
        song.delete();
        click(menu(row[0]).getContentView().findViewById(R.id.setting_notification));

        // The download and set run asynchronously, so this polls until the notification default
        // exists.
        waitFor(() -> defaultSound(app, RingtoneManager.TYPE_NOTIFICATION) != null);
        assertEquals(song.getAbsolutePath(), defaultSound(app, RingtoneManager.TYPE_NOTIFICATION));
        assertTrue(song.length() > 0);
        assertEquals(app.getString(R.string.offline_content_set_ringtone_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutItsPermissionsASetAsksForThemAndCompletesAfterTheWriteSettingsGrant() {
        File wake = addCut("Wake");
        // With WRITE_CONTACTS denied, the first set must ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        // Built by hand rather than through open because the test needs the controller to pause
        // and resume the screen later; it is still registered for teardown.
        ActivityController<RingtoneSelectActivity> controller = Robolectric.buildActivity(RingtoneSelectActivity.class);
        controllers.add(controller);
        RingtoneSelectActivity select = controller.setup().get();
        click(menu(croppedRow(select, "Wake")).getContentView().findViewById(R.id.setting_ringtone));
        // WRITE_CONTACTS is the first permission asked, and no ringtone is set while it is
        // missing.
        assertEquals(Manifest.permission.WRITE_CONTACTS, shadowOf(select).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(defaultSound(app, RingtoneManager.TYPE_RINGTONE));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // With the write-settings app op errored, the next set opens the system screen for that
        // permission instead of setting the alarm.
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        click(menu(croppedRow(select, "Wake")).getContentView().findViewById(R.id.setting_alarm));

        Intent screen = next(null);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, screen.getAction());
        assertEquals("package:" + app.getPackageName(), screen.getDataString());
        assertNull(defaultSound(app, RingtoneManager.TYPE_ALARM));

        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        // Leaving and returning to the screen completes the waiting alarm set now that the op is
        // allowed; idling runs the work it posts.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(wake.getAbsolutePath(), defaultSound(app, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void contactItemSetsTheCheckedContactsAndThePickerBringsTheRatePrompt() {
        File song = addCut("Song");
        addContacts(app, "Anna", "Bob");
        RingtoneSelectActivity select = open(RingtoneSelectActivity.class, null);
        // The contact entry opens the contact picker for this cut.
        click(menu(croppedRow(select, "Song")).getContentView().findViewById(R.id.setting_contact));

        SelectContactActivity picker = open(SelectContactActivity.class, next(SelectContactActivity.class));
        // contactList waits for both contacts; position 1 is Bob, which is why only Bob gets the
        // song.
        clickRow(contactList(picker, 2), 1);
        // The left toolbar button applies the sound to the checked contacts and finishes the
        // picker.
        click(picker.findViewById(R.id.navigation_bar_normale_iv_left_btn));
        assertEquals(song.getAbsolutePath(), contactRingtone(app, "Bob"));
        assertNull(contactRingtone(app, "Anna"));
        assertTrue(picker.isFinishing());

        // The picker's ClearEvent reaches the select screen, which asks a second later (first launch).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertPrompt(R.string.first_dialog_title);
    }

    @Test
    public void eachPersonalCentreRowSetsItsOwnKind() {
        int[] rows = {R.id.personal_item_ringtone, R.id.personal_item_alarm, R.id.personal_item_notification};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION};
        String[] titles = {"Ring", "Wake", "Ping"};
        File[] cuts = {addCut(titles[0]), addCut(titles[1]), addCut(titles[2])};
        PersonalActivity personal = open(PersonalActivity.class, null);
        for (int i = 0; i < rows.length; i++) {
            // Each row opens the select screen in set mode for its own kind.
            click(personal.findViewById(rows[i]));
            RingtoneSelectActivity select = open(RingtoneSelectActivity.class, next(RingtoneSelectActivity.class));
            // In set mode the more button sets at once, with no menu, then returns to the personal
            // centre with FLAG_ACTIVITY_CLEAR_TOP.
            click(croppedRow(select, titles[i]).findViewById(R.id.iv_more));
            assertEquals(app.getString(R.string.offline_content_set_ringtone_success), ShadowToast.getTextOfLatestToast());
            assertTrue((next(PersonalActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
        for (int i = 0; i < rows.length; i++) {
            // The title is the failure message, naming the kind whose default is wrong.
            assertEquals(titles[i], cuts[i].getAbsolutePath(), defaultSound(app, types[i]));
        }
    }

    @Test
    public void fromAContactTheChosenSoundBecomesItsRingtoneAndRecoverResetsIt() {
        File song = addCut("Song");
        addContacts(app, "Bob");
        PersonalActivity personal = open(PersonalActivity.class, null);
        click(personal.findViewById(R.id.personal_item_contact));
        // Position 0 is Bob, the only contact; the picker then opens the select screen for him.
        clickRow(contactList(open(SelectContactActivity.class, next(SelectContactActivity.class)), 1), 0);
        // Kept so the same contact's select screen can be opened twice.
        Intent pick = next(RingtoneSelectActivity.class);

        click(croppedRow(open(RingtoneSelectActivity.class, pick), "Song").findViewById(R.id.iv_more));
        assertEquals(song.getAbsolutePath(), contactRingtone(app, "Bob"));
        // Takes the return to the personal centre off the started queue and checks its target.
        next(PersonalActivity.class);

        RingtoneSelectActivity again = open(RingtoneSelectActivity.class, pick);
        // Recover puts the contact back on the default ringtone, which contactRingtone reads as
        // null.
        click(fragmentView(again, LibrariesFragment.class).findViewById(R.id.tv_recover));
        assertNull(contactRingtone(app, "Bob"));
    }

    @Test
    public void renameFromTheMenuRetitlesTheCut() {
        File cut = addCut("Old name");
        RingtoneSelectActivity select = open(RingtoneSelectActivity.class, null);
        click(menu(croppedRow(select, "Old name")).getContentView().findViewById(R.id.setting_rename));
        Dialog rename = latestDialog(RenameDialog.class);
        EditText name = rename.findViewById(R.id.et_rename_content);
        assertEquals("Old name", name.getText().toString());
        // The surrounding spaces check that the saved name is trimmed.
        name.setText(" New name ");
        click(rename.findViewById(R.id.tv_rename_ok));

        assertFalse(rename.isShowing());
        // Waits until the Cropped tab lists the new title.
        croppedRow(select, "New name");
        // The cut table row for the same path now holds the trimmed title.
        assertEquals("New name", cutTitle(cut.getAbsolutePath()));
    }

    @Test
    public void deleteFromTheMenuRemovesTheCut() {
        File gone = addCut("Gone");
        addCut("Kept");
        RingtoneSelectActivity select = open(RingtoneSelectActivity.class, null);
        click(menu(croppedRow(select, "Gone")).getContentView().findViewById(R.id.setting_delete));
        // Delete goes through a confirm dialog first.
        click(latestDialog(DeleteConfirmDialog.class).findViewById(R.id.tv_delete_ok));

        RecyclerView list = fragmentView(select, CroppedFragment.class).findViewById(R.id.rv_ringtone_select);
        // Only the kept cut remains as a row view.
        assertEquals(1, list.getChildCount());
        croppedRow(select, "Kept");
        // The deleted cut's table row is gone, so no title is found for its path.
        assertNull(cutTitle(gone.getAbsolutePath()));
    }

    @Test
    public void songSourceShowsThePresetsAuthorLicenceAndLink() {
        View preset = presetRow("Life World");

        // The dialog opens only over the select screen, the top of the app's task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The running task's top activity is set to the preset row's own screen.
        task.topActivity = ((Activity) preset.getContext()).getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        PopupWindow menu = menu(preset);
        // Presets have no rename entry.
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.setting_rename).getVisibility());
        click(menu.getContentView().findViewById(R.id.setting_song_source));
        Dialog source = latestDialog(SongSourceDialog.class);
        assertEquals("Life World", text(source, R.id.tv_ringtone));
        assertEquals("Jeris", text(source, R.id.tv_artist));
        // Only the licence name is matched, not the whole text.
        assertTrue(text(source, R.id.tv_copyright).contains("Creative Commons Attribution"));
        assertEquals("http://dig.ccmixter.org/files/VJ_Memes/37087", text(source, R.id.tv_url));
    }

    @Test
    public void aBundledPresetIsSetFromItsOwnFile() {
        View preset = presetRow("Life World");
        click(menu(preset).getContentView().findViewById(R.id.setting_ringtone));
        String path = defaultSound(app, RingtoneManager.TYPE_RINGTONE);
        // The path is the failure message; the file sits in the Featured folder the presets are
        // copied into.
        assertTrue(path, path.endsWith("/Featured/Life World.mp3"));
        assertEquals(app.getString(R.string.offline_content_set_ringtone_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratePromptAfterASetLeadsToFeedbackWhenNotLiked() {
        addCut("Bell");
        RingtoneSelectActivity select = open(RingtoneSelectActivity.class, null);
        click(menu(croppedRow(select, "Bell")).getContentView().findViewById(R.id.setting_ringtone));
        // A second of looper time lets the delayed first ask appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Declining the first ask brings the second, whose OK opens the feedback screen.
        click(assertPrompt(R.string.first_dialog_title).findViewById(R.id.dialog_cancel_button));
        click(assertPrompt(R.string.second_dialog_title).findViewById(R.id.dialog_ok_button));
        next(FeedbackActivity.class);
    }

    @Test
    public void ratePromptAsksOnceAndNeverBringsTheLastAskOnce() {
        // The first launch (enter count 1) asks after a set.
        RingtoneSelectActivity select = open(RingtoneSelectActivity.class, null);
        ScoreDialog.showScoreDialogIfNeeded(select, true);
        // A second of looper time lets the delayed first ask appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // OK on the first ask leads to the third; its cancel closes it.
        click(assertPrompt(R.string.first_dialog_title).findViewById(R.id.dialog_ok_button));
        Dialog rate = assertPrompt(R.string.third_dialog_title);
        click(rate.findViewById(R.id.dialog_cancel_button));
        assertFalse(rate.isShowing());

        // "Never" brings the last ask on the next set, once; the first one is not asked again.
        ScoreDialog.showScoreDialogIfNeeded(select, true);
        // Checked without idling the looper, so this ask shows at once instead of after the
        // one-second delay.
        click(assertPrompt(R.string.fourth_dialog_title).findViewById(R.id.dialog_ok_button));
        // Its OK opens this package's store page.
        Intent store = next(null);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // Remembered so the check below can show that a further call, plus a second of looper
        // time, brings no newer dialog.
        Dialog last = ShadowDialog.getLatestDialog();
        ScoreDialog.showScoreDialogIfNeeded(select, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratePromptIsNotAskedFromTheThirdLaunchOn() {
        // Three opens count as three launches, and the third one does not ask.
        open(RingtoneSelectActivity.class, null);
        open(RingtoneSelectActivity.class, null);
        RingtoneSelectActivity third = open(RingtoneSelectActivity.class, null);
        ScoreDialog.showScoreDialogIfNeeded(third, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No dialog was shown at any point in this test, so the latest one is null.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---- shared with HistoryJobsTest

    /** Storage and contacts granted, write-settings allowed, a media store and contacts, no cuts. */
    public static void deviceWithStorageAndContacts(Application app) {
        // DeviceTableProvider serves both the media store and contacts authorities, so the app's
        // queries and inserts for either reach it.
        Robolectric.setupContentProvider(DeviceTableProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(DeviceTableProvider.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        // Every preview prepares with a 3000 ms duration and no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Deletes every cut row by its _id so each test starts with none; any failure becomes an
        // AssertionError that fails the test with the cause attached.
        try (Cursor cuts = CutAudioDao.getInstance().queryAll()) {
            while (cuts.moveToNext()) {
                CutAudioDao.getInstance().deleteById(cuts.getInt(cuts.getColumnIndex("_id")));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A cut file in the cut folder with its row in the cut table, as the editor leaves them. */
    public static File addCut(String title) {
        File file = new File(AppConfig.StoragePaths.ringtoneDir, title + ".mp3");
        // Creates the cut folder the first time it is needed.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file gets 1024 zero bytes so it is not empty.
            out.write(new byte[1024]);
            CutAudioDao.getInstance().insert(1, 1024, 44100, 128000, 3000, file.getAbsolutePath(), title,
                    "", "Cutter", false);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The cut table's title for a path, null when no row has it. */
    public static String cutTitle(String path) {
        // Scans every cut row for an exact match on the path column; the try block closes the
        // cursor.
        try (Cursor c = CutAudioDao.getInstance().queryAll()) {
            while (c.moveToNext()) {
                if (path.equals(c.getString(c.getColumnIndex("path")))) {
                    return c.getString(c.getColumnIndex("title"));
                }
            }
        }
        return null;
    }

    /** The file of the system's default sound of a kind, through its media store row. */
    public static String defaultSound(Context context, int type) {
        // Null when no default is set for the kind, because dataOf returns null for a null URI.
        return dataOf(context, RingtoneManager.getActualDefaultRingtoneUri(context, type));
    }

    public static void addContacts(Context context, String... names) {
        for (String name : names) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
            context.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
        }
    }

    /** The file of a contact's own ringtone, null when it has the default one. */
    public static String contactRingtone(Context context, String name) {
        try (Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, "display_name=?", new String[]{name}, null)) {
            // The contact must exist; an empty or null custom_ringtone means the default, returned
            // as null.
            c.moveToFirst();
            String uri = c.getString(0);
            return TextUtils.isEmpty(uri) ? null : dataOf(context, Uri.parse(uri));
        }
    }

    private static String dataOf(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            // Null when the URI has no row.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The contacts list once it shows count rows. */
    public static ListView contactList(Activity picker, int count) {
        ListView list = picker.findViewById(R.id.contact_listview);
        // Polls until the list view has exactly count child rows.
        waitFor(() -> list.getChildCount() == count);
        return list;
    }

    public static void clickRow(ListView list, int position) {
        // Passes the real row view and the adapter's id, so the item listener sees the values a
        // tap would give, then idles the looper.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // here; idling then runs the work the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start and resume and makes the screen visible; the controller is kept
        // for teardown.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The intent the app started last; cls, when given, is the screen it opens. */
    public Intent next(Class<?> cls) {
        // Takes the next started intent off the application's queue, so repeated calls return
        // successive intents.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (cls != null) {
            assertEquals(cls.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    private void setNetwork(NetworkInfo.State state) {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi and mobile get the same state, so whichever one the app checks agrees.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                    ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state));
        }
    }

    private void setWriteSettings(int mode) {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the write-settings app op for this process's uid and package.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    private static View fragmentView(RingtoneSelectActivity select, Class<? extends Fragment> cls) {
        // Searches the select screen's support fragments for the first of the class; a tab that
        // was never created fails with its class name.
        for (Fragment fragment : select.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(cls.getSimpleName());
    }

    /** The Cropped tab's row of a cut, once the tab lists it. */
    private static View croppedRow(RingtoneSelectActivity select, String title) {
        ((ViewPager) select.findViewById(R.id.vp_select)).setCurrentItem(3);
        View[] row = new View[1];
        waitFor(() -> (row[0] = row(fragmentView(select, CroppedFragment.class), title)) != null);
        return row[0];
    }

    private static View row(View tab, String title) {
        RecyclerView list = tab.findViewById(R.id.rv_ringtone_select);
        // Only attached child views are searched, so a row scrolled off screen is not found; null
        // when no title matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.tv_title))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Offline with no fresh featured list, the featured tab's retry lists the bundled presets,
     * copied once storage is granted: the row of one of them.
     */
    private View presetRow(String title) {
        // Offline, with the server-song time set to 0 and storage denied, opening the screen must
        // ask for storage.
        setNetwork(NetworkInfo.State.DISCONNECTED);
        SearchPreferences.getInstance(app).setServerSongNTime(0);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RingtoneSelectActivity select = open(RingtoneSelectActivity.class, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(select).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Reports both asked permissions as granted after the shadow grants them, so the presets
        // are copied.
        select.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ((ViewPager) select.findViewById(R.id.vp_select)).setCurrentItem(0);
        View retry = fragmentView(select, FeaturedFragment.class).findViewById(R.id.tips_tv_retry_btn);
        // The retry button shows once the featured tab displays its offline error.
        waitFor(retry::isShown);
        click(retry);
        View[] row = new View[1];
        waitFor(() -> (row[0] = row(fragmentView(select, FeaturedFragment.class), title)) != null);
        return row[0];
    }

    /** The item menu of a row, shown by its menu button. */
    private PopupWindow menu(View row) {
        // Clicks the row's more button and returns the newest popup, which must be showing.
        click(row.findViewById(R.id.iv_more));
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    /** The dialogs a menu entry opens appear half a second after the menu closes. */
    private static Dialog latestDialog(Class<? extends Dialog> cls) {
        // Advances the looper half a second so the delayed dialog appears; its class must match
        // exactly, so a subclass fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(cls, dialog.getClass());
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private Dialog assertPrompt(int title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no prompt", dialog != null && dialog.isShowing());
        // Reads the title view when it is visible, otherwise the description, since a prompt may
        // show its text in either.
        TextView shown = dialog.findViewById(dialog.findViewById(R.id.ad_dialog_content_title).getVisibility() == View.VISIBLE
                ? R.id.ad_dialog_content_title : R.id.ad_dialog_content_description);
        // The string resource goes through Html.fromHtml so any markup in it is compared as plain
        // text.
        assertEquals(android.text.Html.fromHtml(app.getString(title)).toString(), shown.getText().toString());
        return dialog;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
