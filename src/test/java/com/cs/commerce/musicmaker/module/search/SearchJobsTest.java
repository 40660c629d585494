/*
 * Robolectric tests that drive the ringtone search screen from end to end. Each test seeds device
 * audio through the DeviceTableProvider returned by device(), opens the select screen and then the
 * search screen from it, and types a keyword. It then checks the result rows by their titles. The
 * SearchDevice helpers (openSelect, openSearch, type, enter, tap, menu, dialog, played, downloads,
 * defaultSound) and the SelectDevice helpers (texts, row, find, page) do the view work. waitFor
 * blocks until its condition holds. Local hits show while the user types, and online hits show
 * only after enter. The online hits, hot words and downloads come from the server at
 * localhost:8089.
 */
package com.cs.commerce.musicmaker.module.search;

import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static com.cs.commerce.musicmaker.module.ringtone.view.select.SelectDevice.find;
import static com.cs.commerce.musicmaker.module.ringtone.view.select.SelectDevice.page;
import static com.cs.commerce.musicmaker.module.ringtone.view.select.SelectDevice.row;
import static com.cs.commerce.musicmaker.module.ringtone.view.select.SelectDevice.texts;
import static com.cs.commerce.musicmaker.module.search.SearchDevice.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cs.commerce.musicmaker.DeviceTableProvider;
import com.cs.commerce.musicmaker.FreshProcessApp;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.fastdecode.test.FastDecodeActivity;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.SelectContactActivity;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.module.ringtone.database.CutAudioDao;
import com.cs.commerce.musicmaker.module.ringtone.view.select.FolderFragment;
import com.cs.commerce.musicmaker.module.ringtone.view.select.LibrariesFragment;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.module.search.datasource.SearchAudioDownloader;
import com.cs.commerce.musicmaker.module.search.view.RingtoneSearchActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/** The search screen's jobs, from the select screen's search button against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApp.class, qualifiers = "w360dp-h800dp")
public class SearchJobsTest {

    /**
     * Media table of the simulated device, taken fresh before each test. addAudio writes songs
     * into it, and defaultSound reads the chosen default sounds back from it.
     */
    private DeviceTableProvider media;

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class, before any test, because the online searches, hot
        // words and downloads below all request localhost:8089.
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Sends Robolectric's log to standard output so the app's log lines show up in the test
        // output.
        ShadowLog.stream = System.out;
        media = device();
    }

    @Test
    public void localSearchFindsPresetsDeviceAudioAndCutsByPartOfTitleOrArtist() throws Exception {
        // The query "RAIN" below matches regardless of case. "Rain Drops" matches by title,
        // "Storm" matches through its artist "Rainmaker", and the cut matches through the title
        // given to CutAudioDao ("Rainy cut"), not the media-table title "unused".
        addAudio(media, "Music", "drops.mp3", "Rain Drops", "Ann");
        addAudio(media, "Music", "storm.mp3", "Storm", "Rainmaker");
        File cut = addAudio(media, "RingtoneMaker/Cropped", "mine.mp3", "unused", "Ann");
        CutAudioDao.getInstance().insert(1, 64, 44100, 128, 3000, cut.getAbsolutePath(), "Rainy cut", "", "", false);
        RingtoneSearchActivity search = openSearch(openSelect(true)).get();

        type(search, "RAIN");
        // Local hits appear while typing, with no enter. There are four rows under a single "On
        // this phone" header, and "Leaves Of Rain" is one of them although this test never adds
        // it.
        waitFor(() -> texts(results(search), R.id.tv_title).size() == 4);
        assertEquals(Arrays.asList("On this phone"), texts(results(search), R.id.tv_local_title));
        assertEquals(Arrays.asList("Leaves Of Rain", "Rain Drops", "Storm", "Rainy cut"), texts(results(search), R.id.tv_title));

        // Enter adds the online hits; the local ones are split into three and a toggle
        enter(search);
        waitFor(() -> texts(results(search), R.id.tv_online_title).size() == 1 && row(results(search), "Piano Rain") != null);
        // Once online hits are present, only three local rows show and "Rainy cut" is folded away.
        // The two online rows follow them.
        assertEquals(Arrays.asList("Leaves Of Rain", "Rain Drops", "Storm", "Piano Rain", "Love Train"),
                texts(results(search), R.id.tv_title));
        assertEquals(Arrays.asList("Unfold all"), texts(results(search), R.id.tv_more_local));
        ((View) search.findViewById(R.id.tv_more_local).getParent()).performClick();
        // Runs the posted list update so the rows read next reflect the unfolded state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Leaves Of Rain", "Rain Drops", "Storm", "Rainy cut", "Piano Rain", "Love Train"),
                texts(results(search), R.id.tv_title));
        assertEquals(Arrays.asList("Fold all"), texts(results(search), R.id.tv_more_local));

        // a hot word that no device song matches shows no local rows
        type(search, "");
        // Tapping the hot word "rock" searches for it. None of the songs added above match, so no
        // local header appears and only the online hit is listed.
        find(search.findViewById(R.id.search_hot_tips), "rock").performClick();
        waitFor(() -> row(results(search), "Rock Anthem Intro") != null);
        assertEquals(Arrays.asList(), texts(results(search), R.id.tv_local_title));
        assertEquals(Arrays.asList("Rock Anthem Intro"), texts(results(search), R.id.tv_title));
    }

    @Test
    public void onlineSearchShowsTwentyAPageAndTheNextPageAtTheBottom() throws Exception {
        RingtoneSearchActivity search = openSearch(openSelect(true)).get();
        type(search, "love");
        enter(search);
        RecyclerView list = results(search);
        waitFor(() -> row(list, "Love Me Tender Tone") != null);
        // 26 songs hold "love": the bottom of the first page of 20 brings the other 6
        int firstPage = list.getAdapter().getItemCount();
        // Scrolling to the last row of the first page (20 of 26 matches) asks for the next page.
        // The two idle seconds let the smooth scroll settle before the count is expected to reach
        // 20 + 6 = 26.
        list.smoothScrollToPosition(firstPage - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> list.getAdapter().getItemCount() == firstPage + 6);
        // Brings a second-page row on screen so that tap can find it by title.
        list.scrollToPosition(firstPage + 5);
        shadowOf(Looper.getMainLooper()).idle();
        tap(search, "Sweet Love Melody", R.id.iv_play);
        // An online preview plays the song's download URL on the server. The last entry of played
        // is the source handed to the player most recently.
        assertEquals(online("tracks/136/download"), played.get(played.size() - 1));
    }

    @Test
    public void hotWordsShowTenSortedWordsATapSearchesOneAndTheyAreKeptForLater() throws Exception {
        ActivityController<RingtoneSelectActivity> select = openSelect(true);
        RingtoneSearchActivity search = openSearch(select).get();
        View tips = search.findViewById(R.id.search_hot_tips);
        // Hot words arrive from the server after the screen opens, so the test waits until all ten
        // words are shown.
        waitFor(() -> texts(tips, R.id.text).size() == 10);
        // the server's twelve words, one of them twice: sorted, each once, the first ten
        assertEquals(Arrays.asList("alarm", "bell", "birds", "classic", "guitar", "jazz", "love", "ocean", "piano", "rock"),
                texts(tips, R.id.text));

        // A tapped word fills the search box and starts an online search at once.
        find(tips, "piano").performClick();
        waitFor(() -> row(results(search), "Piano Rain") != null);
        assertEquals("piano", box(search).getText().toString());
        assertTrue(texts(results(search), R.id.tv_title).containsAll(Arrays.asList("Romance For Piano", "Love Song Piano")));

        // offline, a screen opened later shows the words it kept
        ConnectivityManager cm = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the next screen cannot fetch hot words, so the ten it shows must
        // come from the ones kept earlier.
        shadowOf(cm).setActiveNetworkInfo(null);
        search.finish();
        // Opens a fresh search screen from the same select controller, after the first one has
        // finished.
        RingtoneSearchActivity later = openSearch(select).get();
        assertEquals(10, texts(later.findViewById(R.id.search_hot_tips), R.id.text).size());
    }

    @Test
    public void historyKeepsKeywordsNewestFirstATapSearchesAndTheRowButtonRemoves() throws Exception {
        RingtoneSearchActivity search = openSearch(openSelect(true)).get();
        View history = search.findViewById(R.id.rv_search_history);
        // Searching "jazz" twice keeps a single entry, and the newest search comes first: jazz,
        // rock, jazz leaves [jazz, rock].
        for (String keyword : new String[]{"jazz", "rock", "jazz"}) {
            type(search, keyword);
            enter(search);
            // Each keyword waits for one of its own online hits before leaving the results.
            waitFor(() -> row(results(search), keyword.equals("jazz") ? "Jazz Walk" : "Rock Anthem Intro") != null);
            // After each search the right button of the navigation bar is clicked and the looper
            // idled, and the history list is read only after that.
            search.findViewById(R.id.navigation_bar_search_tv_right_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("jazz", "rock"), texts(history, R.id.tv_search_key));

        ((View) find(history, "rock").getParent()).performClick();
        waitFor(() -> row(results(search), "Rock Anthem Intro") != null);
        assertEquals("rock", box(search).getText().toString());
        search.findViewById(R.id.navigation_bar_search_tv_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("rock", "jazz"), texts(history, R.id.tv_search_key));

        // the last keyword's row button
        ((View) find(history, "jazz").getParent()).findViewById(R.id.ll_right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row button removes only its own keyword, so "rock" stays.
        assertEquals(Arrays.asList("rock"), texts(history, R.id.tv_search_key));
        // "Clear" empties the whole history, not just one row.
        find(history, "Clear").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(), texts(history, R.id.tv_search_key));
    }

    @Test
    public void previewPlaysALocalFileAndAnOnlineSongsDownloadUrl() throws Exception {
        File drops = addAudio(media, "Music", "drops.mp3", "Rain Drops", "Ann");
        RingtoneSearchActivity search = openSearch(openSelect(true)).get();
        type(search, "rain");
        // tap returns the play icon. Its grandparent is the row that holds the pb_playing bar,
        // which must turn visible.
        View local = tap(search, "Rain Drops", R.id.iv_play);
        // A local hit is played straight from its file path, not from a URL.
        assertEquals(DataSource.toDataSource(drops.getAbsolutePath()), played.get(played.size() - 1));
        assertEquals(View.VISIBLE, ((View) local.getParent().getParent()).findViewById(R.id.pb_playing).getVisibility());

        enter(search);
        waitFor(() -> row(results(search), "Piano Rain") != null);
        View online = row(results(search), "Piano Rain");
        // taps within 200 ms of the last one are dropped: the user taps until it plays
        waitFor(() -> {
            // Clicking again on each poll covers taps dropped inside the 200 ms window. The loop
            // ends once the URL was handed over and the loading overlay is still visible.
            online.performClick();
            // the loading overlay shows from the tap until the progress moves on
            return online("tracks/114/download").equals(played.get(played.size() - 1))
                    && online.findViewById(R.id.iv_audio_loading).getVisibility() == View.VISIBLE;
        });
        // playing moves the progress on
        waitFor(() -> {
            // Advancing the main looper 100 ms per poll lets the playback progress callbacks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ProgressBar) online.findViewById(R.id.pb_playing)).getProgress() > 0;
        });
    }

    @Test
    public void downloadFromTheMenuStoresTheSongTagsItAndListsItInTheLibrary() throws Exception {
        RingtoneSearchActivity search = openSearch(openSelect(true)).get();
        type(search, "ocean");
        enter(search);
        // menu opens the row's menu and picks the item with the given id, here the download
        // action.
        menu(search, "Ocean Waves", R.id.tv_download);
        // The stored name is SEARCH_AUDIO_DIR plus the title plus ".mp3", giving "Ocean Waves.mp3"
        // inside that directory.
        File file = new File(SearchAudioDownloader.SEARCH_AUDIO_DIR + "Ocean Waves.mp3");
        waitFor(() -> row(results(search), "Ocean Waves").findViewById(R.id.iv_downloaded_tag).getVisibility() == View.VISIBLE);
        // The downloaded tag shows only once the row's progress text has reached "100%".
        assertEquals("100%", ((TextView) row(results(search), "Ocean Waves").findViewById(R.id.tv_downloading_progress)).getText());
        // The stored file must match, byte for byte, the audio file the server sends.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/audio/tone-d.mp3").toPath()), Files.readAllBytes(file.toPath()));
        // Each entry of downloads() joins the title, 3 and the stored path with "|". One entry
        // means the download was recorded exactly once.
        assertEquals(Arrays.asList("Ocean Waves|3|" + SearchAudioDownloader.SEARCH_AUDIO_DIR + "Ocean Waves.mp3"), downloads());

        // a select screen opened later lists it in the Libraries tab and the Downloaded folder
        search.finish();
        // A new select screen, opened after the search screen finished, must pick the download up.
        RingtoneSelectActivity select = openSelect(false).get();
        View libraries = page(select, LibrariesFragment.class).getView();
        waitFor(() -> find(libraries, "Ocean Waves") != null);
        ((ViewPager) select.findViewById(R.id.vp_select)).setCurrentItem(2);
        View folders = page(select, FolderFragment.class).getView();
        // The folder label carries its song count in parentheses, so "(1)" means exactly the one
        // download.
        waitFor(() -> find(folders, "RingtoneMaker/Downloaded (1)") != null);
    }

    @Test
    public void menuSetsAnOnlineSongAfterItsDownloadThenAsAlarmNotificationAndContactRingtone() throws Exception {
        RingtoneSearchActivity search = openSearch(openSelect(true)).get();
        type(search, "jazz");
        enter(search);
        menu(search, "Jazz Walk", R.id.setting_ringtone);
        String file = new File(SearchAudioDownloader.SEARCH_AUDIO_DIR + "Jazz Walk.mp3").getAbsolutePath();
        String stored = SearchAudioDownloader.SEARCH_AUDIO_DIR + "Jazz Walk.mp3";
        // An online song must be downloaded before it can be set, so the test waits until the
        // default ringtone points at the downloaded file.
        waitFor(() -> file.equals(defaultSound(media, RingtoneManager.TYPE_RINGTONE)));

        // The file now exists, so the alarm and notification settings take effect without any
        // wait.
        menu(search, "Jazz Walk", R.id.setting_alarm);
        assertEquals(file, defaultSound(media, RingtoneManager.TYPE_ALARM));
        menu(search, "Jazz Walk", R.id.setting_notification);
        assertEquals(file, defaultSound(media, RingtoneManager.TYPE_NOTIFICATION));
        menu(search, "Jazz Walk", R.id.setting_contact);
        // The contact picker receives the stored path as written, not the absolute one compared
        // above.
        assertContactPicker(search, stored);
        // Four settings share a single download, so no second entry is recorded.
        assertEquals(1, downloads().size());
    }

    @Test
    public void menuSetsALocalHitAsRingtoneAlarmNotificationAndContactRingtone() throws Exception {
        String file = addAudio(media, "Music", "drops.mp3", "Rain Drops", "Ann").getAbsolutePath();
        RingtoneSearchActivity search = openSearch(openSelect(true)).get();
        type(search, "drops");
        menu(search, "Rain Drops", R.id.setting_ringtone);
        // A local hit is set from its own file at once, with no download and no wait.
        assertEquals(file, defaultSound(media, RingtoneManager.TYPE_RINGTONE));
        menu(search, "Rain Drops", R.id.setting_alarm);
        assertEquals(file, defaultSound(media, RingtoneManager.TYPE_ALARM));
        menu(search, "Rain Drops", R.id.setting_notification);
        assertEquals(file, defaultSound(media, RingtoneManager.TYPE_NOTIFICATION));
        menu(search, "Rain Drops", R.id.setting_contact);
        assertContactPicker(search, file);
    }

    /**
     * Consumes the next started intent, so it must run right after the contact item is picked and
     * before anything else starts an activity. The AudioBean is read from the
     * "key_ringtone_audio_bean" entry of the "key_ringtone_bundle" bundle.
     */
    private static void assertContactPicker(RingtoneSearchActivity search, String file) {
        Intent contact = shadowOf(search).getNextStartedActivity();
        assertEquals(SelectContactActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(SelectContactActivity.FROM_SELECT, contact.getIntExtra("key_ringtone_from", 0));
        AudioBean audio = (AudioBean) contact.getBundleExtra("key_ringtone_bundle").getSerializable("key_ringtone_audio_bean");
        assertEquals(file, audio.getPath());
    }

    @Test
    public void renameAndDeleteALocalHit() throws Exception {
        File stones = addAudio(media, "Music", "stones.mp3", "Hail Stones", "Ann");
        addAudio(media, "Music", "storm.mp3", "Hail Storm", "Ann");
        ActivityController<RingtoneSelectActivity> select = openSelect(true);
        RingtoneSearchActivity search = openSearch(select).get();
        type(search, "hail");
        menu(search, "Hail Storm", R.id.setting_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_rename_content)).setText("Thunder");
        dialog(R.id.tv_rename_ok);
        // The renamed row shows the new title at once, without a new search.
        assertTrue(texts(results(search), R.id.tv_title).contains("Thunder"));

        menu(search, "Hail Stones", R.id.setting_delete);
        dialog(R.id.tv_delete_ok);
        // Deleting removes the file from disk, and its row leaves the results.
        assertFalse(stones.exists());
        assertEquals(Arrays.asList("Thunder"), texts(results(search), R.id.tv_title));

        // back on the select screen, the Libraries tab shows the new name
        search.finish();
        // Pausing and resuming the select screen, as on a return from search, comes before its
        // Libraries page is checked for the new name.
        select.pause().resume();
        View libraries = page(select.get(), LibrariesFragment.class).getView();
        waitFor(() -> find(libraries, "Thunder") != null);
    }

    @Test
    public void cutIconOpensTheEditorOnTheFileOrForAnOnlineSongThroughItsDownload() throws Exception {
        String file = addAudio(media, "Music", "drops.mp3", "Rain Drops", "Ann").getAbsolutePath();
        RingtoneSearchActivity search = openSearch(openSelect(true)).get();
        type(search, "rain");
        tap(search, "Rain Drops", R.id.iv_cut_icon);
        // A local hit opens the editor with entrance 0, and RingtoneManager2 holds that file as
        // its current audio.
        assertEditor(search, 0, file);
        enter(search);
        tap(search, "Piano Rain", R.id.iv_cut_icon);
        // An online song that has not been downloaded uses entrance 1, and no path is checked. The
        // current audio carries only its download URL.
        assertEditor(search, 1, null);
        assertEquals("http://localhost:8089/tracks/114/download", RingtoneManager2.getInstance().getCurrentAudio().getDownloadUrl());

        String stored = SearchAudioDownloader.SEARCH_AUDIO_DIR + "Piano Rain.mp3";
        menu(search, "Piano Rain", R.id.tv_download);
        waitFor(() -> downloads().equals(Arrays.asList("Piano Rain|3|" + stored)));
        // After the download finishes, the same icon uses entrance 0 on the stored file.
        tap(search, "Piano Rain", R.id.iv_cut_icon);
        assertEditor(search, 0, stored);
    }

    /**
     * Consumes the next started intent. The default -1 makes a missing "entrance" extra fail, and
     * a null path skips the check on the current audio.
     */
    private static void assertEditor(RingtoneSearchActivity search, int entrance, String path) {
        Intent editor = shadowOf(search).getNextStartedActivity();
        assertEquals(FastDecodeActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(entrance, editor.getIntExtra("entrance", -1));
        if (path != null) {
            assertEquals(path, RingtoneManager2.getInstance().getCurrentAudio().getPath());
        }
    }

    private static DataSource online(String path) {
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("http://localhost:8089/" + path));
    }
}
