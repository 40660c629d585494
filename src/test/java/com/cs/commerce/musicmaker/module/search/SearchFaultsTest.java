/*
 * Robolectric tests of the search screen's fault cases: failed or replaced downloads and searches,
 * results coming back on other threads, and edits that other screens must pick up. setUp rebuilds
 * the device with SearchDevice.device() before each test, and StandInServer is started once for
 * the class. Each test reaches the search screen through openSelect and then openSearch, in that
 * order, and drives it with the type, enter, tap, menu and dialog helpers. Outcomes are read from
 * toasts, the search download database, the device's default ringtone and the texts of result
 * rows.
 */
package com.cs.commerce.musicmaker.module.search;

import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static com.cs.commerce.musicmaker.module.ringtone.view.select.SelectDevice.page;
import static com.cs.commerce.musicmaker.module.ringtone.view.select.SelectDevice.row;
import static com.cs.commerce.musicmaker.module.ringtone.view.select.SelectDevice.texts;
import static com.cs.commerce.musicmaker.module.search.SearchDevice.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cs.commerce.musicmaker.DeviceTableProvider;
import com.cs.commerce.musicmaker.FreshProcessApp;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.config.AbtestConfigManager;
import com.cs.commerce.musicmaker.module.fastdecode.test.FastDecodeActivity;
import com.cs.commerce.musicmaker.module.ringtone.database.CutAudioDao;
import com.cs.commerce.musicmaker.module.ringtone.view.select.CroppedFragment;
import com.cs.commerce.musicmaker.module.ringtone.view.select.FeaturedFragment;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.module.search.bean.SearchPreferences;
import com.cs.commerce.musicmaker.module.search.datasource.SearchAudioDownloader;
import com.cs.commerce.musicmaker.module.search.view.RingtoneSearchActivity;
import com.cs.commerce.musicmaker.module.soundcloud.ErrorResponse;
import com.cs.commerce.musicmaker.module.soundcloud.ResponseCallback;
import com.cs.commerce.musicmaker.module.soundcloud.ResponseListener;
import com.cs.commerce.musicmaker.module.soundcloud.api.ApiClient;
import com.cs.commerce.musicmaker.module.soundcloud.bean.SearchCollection;

import java.io.File;
import java.util.Arrays;

import okhttp3.ResponseBody;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Response;
import standin.StandInServer;

/** The faults in the search screen's rules, branches and error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApp.class, qualifiers = "w360dp-h800dp")
public class SearchFaultsTest {

    /**
     * Toasts are matched against this text with ShadowToast.showedToast, so it has to equal the
     * app's message exactly.
     */
    private static final String NETWORK_ERROR = "Network error, please check your connection";

    /**
     * A fresh media provider from setUp for each test; addAudio lists files in it and defaultSound
     * reads the ringtone's path back from it.
     */
    private DeviceTableProvider media;

    /**
     * Started before any test because openSelect(true) waits until the A/B config answer from this
     * server is in the config cache.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Sends Robolectric's log output to standard output, so the app's logs appear with the
        // test's output.
        ShadowLog.stream = System.out;
        // device() drops the search singletons, empties the download folder and clears the played
        // list, so nothing from an earlier test's search is left over.
        media = device();
    }

    /** The menu's write-settings request reaches the screen (AudioIndexEvent), which finishes it on return. */
    @Test
    public void withoutWriteSettingsTheMenuAsksForThemAndSetsTheRingtoneOnReturn() throws Exception {
        String file = addAudio(media, "Music", "drops.mp3", "Rain Drops", "Ann").getAbsolutePath();
        // The write-settings app-op is set to errored before the screen opens, so setting a
        // ringtone from the menu has to ask for the permission rather than set it.
        writeSettings(false);
        ActivityController<RingtoneSearchActivity> controller = openSearch(openSelect(false));
        RingtoneSearchActivity search = controller.get();
        type(search, "drops");
        menu(search, "Rain Drops", R.id.setting_ringtone);
        Intent settings = shadowOf(search).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        // The data "package:" plus this package opens the settings page for this app only.
        assertEquals("package:" + search.getPackageName(), settings.getDataString());

        // Allowing the op and then running pause and resume stands for the user coming back from
        // the settings page; the ringtone is expected only after that resume.
        writeSettings(true);
        controller.pause().resume();
        assertEquals(file, defaultSound(media, RingtoneManager.TYPE_RINGTONE));
    }

    /**
     * A failed download is told on the main thread, frees the screen for the next download, and
     * its unfinished row does not keep the song from being downloaded again.
     */
    @Test
    public void aFailedDownloadIsToldAndTheSongCanBeDownloadedAgain() throws Exception {
        // online is true so the Enter search asks the server, whose results include "Ocean Waves".
        RingtoneSearchActivity search = openSearch(openSelect(true)).get();
        type(search, "ocean");
        enter(search);
        // a folder where the download's cache file goes: the file can't be written
        File blocker = new File(SearchAudioDownloader.SEARCH_CACHE_DIR + "Ocean Waves.mp3");
        blocker.mkdirs();
        menu(search, "Ocean Waves", R.id.tv_download);
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        String stored = SearchAudioDownloader.SEARCH_AUDIO_DIR + "Ocean Waves.mp3";
        // The failed download still leaves one row for the song, with status 1 and the path it was
        // to have in SEARCH_AUDIO_DIR.
        assertEquals(Arrays.asList("Ocean Waves|1|" + stored), downloads());

        // With the blocking folder gone the second download can write its file. The list must
        // still hold one row, now with status 3, so the unfinished row was reused and not
        // duplicated.
        blocker.delete();
        menu(search, "Ocean Waves", R.id.tv_download);
        waitFor(() -> row(results(search), "Ocean Waves").findViewById(R.id.iv_downloaded_tag).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Ocean Waves|3|" + stored), downloads());
    }

    /** The hot words come back on the net engine's thread; only the main thread puts them on screen. */
    @Test
    public void hotWordsReachTheScreenThroughTheMainThread() throws Exception {
        ActivityController<RingtoneSelectActivity> select = openSelect(true);
        select.get().findViewById(R.id.navigation_bar_normale_iv_right_btn).performClick();
        // Only create() is run, so the screen is not yet visible while the hot words come back.
        ActivityController<RingtoneSearchActivity> controller = Robolectric.buildActivity(RingtoneSearchActivity.class,
                shadowOf(select.get()).getNextStartedActivity()).create();
        View title = controller.get().findViewById(R.id.tv_hot_words_title);
        // the answer is kept and handed to the main thread, which does not run meanwhile
        Context app = RuntimeEnvironment.getApplication();
        // Polls at most 200 times, 20 ms apart (about 4 s). It stops once the hot-word JSON is
        // stored and the main looper has queued work, which shows the answer reached the main
        // thread as a posted task.
        for (int i = 0; i < 200 && (SearchPreferences.getInstance(app).getHotWordJson().isEmpty()
                || shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            Thread.sleep(20);
        }
        // (unless it came while the screen was being created and the main thread already ran)
        if (!shadowOf(Looper.getMainLooper()).isIdle()) {
            // The title is still GONE while that task has not run, so the answer was not put on
            // screen from the net engine's thread.
            assertEquals(View.GONE, title.getVisibility());
        }
        // Finishing the lifecycle and idling runs the queued task. The title then shows, with 10
        // hot-word tips.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(10, texts(controller.get().findViewById(R.id.search_hot_tips), R.id.text).size());
    }

    /** The editor takes the one download listener; back on the search screen its downloads show again. */
    @Test
    public void afterTheEditorDownloadedASongTheSearchRowsShowTheirDownloads() throws Exception {
        ActivityController<RingtoneSearchActivity> controller = openSearch(openSelect(true));
        RingtoneSearchActivity search = controller.get();
        type(search, "piano");
        enter(search);
        // The cut icon of an online row starts the editor. Pausing and stopping the search screen
        // matches the user leaving it for the editor.
        tap(search, "Piano Rain", R.id.iv_cut_icon);
        controller.pause().stop();
        ActivityController<FastDecodeActivity> editor = Robolectric.buildActivity(FastDecodeActivity.class,
                shadowOf(search).getNextStartedActivity()).setup();
        // The editor's download is done once its file is in SEARCH_AUDIO_DIR.
        waitFor(() -> new File(SearchAudioDownloader.SEARCH_AUDIO_DIR + "Piano Rain.mp3").exists());
        editor.pause().stop().destroy();
        // Coming back to search: a download started now must still mark its row, so the search
        // screen has the download listener again.
        controller.restart().start().resume();

        menu(search, "Love Song Piano", R.id.tv_download);
        waitFor(() -> row(results(search), "Love Song Piano").findViewById(R.id.iv_downloaded_tag).getVisibility() == View.VISIBLE);
    }

    /** A search that replaces a running one is no network error; a server's error answer is. */
    @Test
    public void onlyAServerErrorNotAReplacedSearchIsToldAsANetworkError() throws Exception {
        RingtoneSearchActivity search = openSearch(openSelect(true)).get();
        type(search, "piano");
        // Typing alone already brings results, so a search is running before Enter is pressed.
        waitFor(() -> row(results(search), "Romance For Piano") != null);
        // Enter twice: the second search replaces the first before its answer comes
        box(search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        enter(search);
        waitFor(() -> row(results(search), "Piano Rain") != null);
        // The replaced search must not have shown the network error.
        assertFalse(ShadowToast.showedToast(NETWORK_ERROR));

        // The stored client id is overwritten so that the next search is answered with an error,
        // which must be shown as NETWORK_ERROR.
        RuntimeEnvironment.getApplication().getSharedPreferences("client_id_pref", Context.MODE_PRIVATE).edit()
                .putString("client_id", "revoked").commit();
        type(search, "rock");
        enter(search);
        waitFor(() -> ShadowToast.showedToast(NETWORK_ERROR));
    }

    /** A server error whose body is no error JSON (here empty) still reaches the search's listener. */
    @Test
    public void aServerErrorWithoutAnErrorBodyIsStillReported() {
        // A one-element array lets the anonymous listener hand the error back to the test.
        final ErrorResponse[] told = new ErrorResponse[1];
        // The callback is given the search call and a ready-made 503 response with an empty body,
        // so no request goes out and no error JSON can be parsed.
        new ResponseCallback<>(new ResponseListener<SearchCollection>() {
            @Override public void onSuccess(Call<SearchCollection> call, SearchCollection response) {
            }

            @Override public void onError(ErrorResponse errorResponse) {
                told[0] = errorResponse;
            }
        }).onResponse(ApiClient.getTrackService().searchTracks(0, "rock", 20, 1),
                Response.<SearchCollection>error(503, ResponseBody.create(null, "")));
        assertNotNull(told[0]);
    }

    /** A Featured tab song downloaded to become the ringtone (it has no stream URL) is stored as downloaded. */
    @Test
    public void aFeaturedSongDownloadedForTheRingtoneIsStoredAsDownloaded() throws Exception {
        // with search_source_plan "1" the Featured tab lists the recommended songs
        AbtestConfigManager.getInstance().getConfig(498).saveToCache(new JSONObject(
                "{\"infos\":{\"abtest_id\":1,\"filter_id\":1,\"cfgs\":[{\"search_source_plan\":\"1\"}]}}"));
        // The start without online skips the 31 s wait for plan "2", so the Featured tab is built
        // with the plan saved above.
        ActivityController<RingtoneSelectActivity> select = openSelect(false);
        ((ViewPager) select.get().findViewById(R.id.vp_select)).setCurrentItem(0);
        View featured = page(select.get(), FeaturedFragment.class).getView();
        waitFor(() -> row(featured, "Quiet Strings") != null);
        row(featured, "Quiet Strings").findViewById(R.id.iv_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The song has no stream URL, so setting it as ringtone has to download it first.
        menu.getContentView().findViewById(R.id.setting_ringtone).performClick();

        String stored = SearchAudioDownloader.SEARCH_AUDIO_DIR + "Quiet Strings.mp3";
        // Polled until the download database holds just this song, with status 3 and its path in
        // SEARCH_AUDIO_DIR.
        waitFor(() -> downloads().equals(Arrays.asList("Quiet Strings|3|" + stored)));
        // The device's default ringtone has to become the downloaded file.
        waitFor(() -> new File(stored).getAbsolutePath().equals(defaultSound(media, RingtoneManager.TYPE_RINGTONE)));
    }

    /** Renaming only a cut audio in search makes the Cropped tab show the new name. */
    @Test
    public void renamingOnlyACutAudioReloadsTheCroppedTab() throws Exception {
        // The media title "unused" never shows; the cut-audio row below gives the name "Mist cut"
        // for this path.
        File cut = addAudio(media, "RingtoneMaker/Cropped", "mist.mp3", "unused", "Ann");
        CutAudioDao.getInstance().insert(1, 64, 44100, 128, 3000, cut.getAbsolutePath(), "Mist cut", "", "", false);
        ActivityController<RingtoneSelectActivity> select = openSelect(false);
        ((ViewPager) select.get().findViewById(R.id.vp_select)).setCurrentItem(3);
        View cropped = page(select.get(), CroppedFragment.class).getView();
        // The Cropped tab has loaded the cut before search renames it.
        waitFor(() -> row(cropped, "Mist cut") != null);

        RingtoneSearchActivity search = openSearch(select).get();
        type(search, "mist");
        menu(search, "Mist cut", R.id.setting_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_rename_content)).setText("Fog cut");
        dialog(R.id.tv_rename_ok);
        // Finishing search and pausing and resuming the select screen must reload the Cropped tab
        // under the new name.
        search.finish();
        select.pause().resume();
        waitFor(() -> row(cropped, "Fog cut") != null);
    }

    /** Deleting a local hit while the rest are folded away keeps every row once and in order. */
    @Test
    public void deletingWhileFoldedKeepsEachRowOnceAndInOrder() throws Exception {
        // Five local audios, "Dew 1" to "Dew 5", all match the search "dew".
        for (int i = 1; i <= 5; i++) {
            addAudio(media, "Music", "dew" + i + ".mp3", "Dew " + i, "Ann");
        }
        RingtoneSearchActivity search = openSearch(openSelect(true)).get();
        type(search, "dew");
        enter(search);
        // Local hits are folded: one "more local" entry, with only the first three rows shown.
        waitFor(() -> texts(results(search), R.id.tv_more_local).size() == 1);
        assertEquals(Arrays.asList("Dew 1", "Dew 2", "Dew 3"), texts(results(search), R.id.tv_title));

        menu(search, "Dew 1", R.id.setting_delete);
        dialog(R.id.tv_delete_ok);
        // Deleting a shown row pulls the next folded one up: "Dew 4" comes in once, and "Dew 2"
        // and "Dew 3" keep their order.
        assertEquals(Arrays.asList("Dew 2", "Dew 3", "Dew 4"), texts(results(search), R.id.tv_title));
        menu(search, "Dew 2", R.id.setting_delete);
        dialog(R.id.tv_delete_ok);
        assertEquals(Arrays.asList("Dew 3", "Dew 4", "Dew 5"), texts(results(search), R.id.tv_title));
    }
}
