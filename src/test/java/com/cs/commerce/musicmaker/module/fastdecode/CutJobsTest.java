package com.cs.commerce.musicmaker.module.fastdecode;

import static com.cs.commerce.musicmaker.module.fastdecode.CutDevice.save;
import static com.cs.commerce.musicmaker.module.fastdecode.CutDevice.seconds;
import static com.cs.commerce.musicmaker.module.fastdecode.CutDevice.startedActivity;
import static com.cs.commerce.musicmaker.module.fastdecode.CutDevice.tap;
import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.commerce.musicmaker.AppConfig;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.event.ShowEvent;
import com.cs.commerce.musicmaker.module.fastdecode.soundfile.CheapSoundFile;
import com.cs.commerce.musicmaker.module.fastdecode.test.FastDecodeActivity;
import com.cs.commerce.musicmaker.module.fastdecode.view.WaveformView;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.module.ringtone.view.edit.RingtoneCutActivity;
import com.cs.commerce.musicmaker.module.ringtone.view.editfinish.EditFinishActivity;
import com.cs.commerce.musicmaker.module.ringtone.view.select.LibrariesFragment;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.module.search.datasource.SearchAudioDownloader;

import standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CutJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        CutDevice.setUp();
    }

    @After
    public void tearDown() {
        CutDevice.tearDown();
    }

    @Test
    public void cutsAnMp3FromTheLibrariesListAndSavesTheChosenRange() throws Exception {
        CutDevice.addAudio("tone.mp3", CutDevice.mp3(), "Tone Artist", "Tone Album", 8000);
        checkCutAndSave("tone", ".mp3");
    }

    @Test
    public void cutsAWavFromTheLibrariesListAndSavesTheChosenRange() throws Exception {
        CutDevice.addAudio("wave.wav", CutDevice.wav(16000, 1, 8), "Wave Artist", "Wave Album", 8000);
        checkCutAndSave("wave", ".wav");
    }

    @Test
    public void savesARangeWithAFadeInAsAnM4aWhoseHeaderParses() throws Exception {
        File mp3 = CutDevice.addAudio("fade.mp3", CutDevice.mp3(), "Fade Artist", "Fade Album", 8000);
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        CutDevice.decodes(mp3, "audio/mpeg", 22050, 1, CutDevice.tone(22050, 1, 8), encoded);
        FastDecodeActivity editor = openFromLibraries("fade");
        final CheckBox fadeIn = (CheckBox) editor.findViewById(R.id.iv_retreat_3s);
        waitFor(() -> fadeIn.getVisibility() == View.VISIBLE);
        // fades need a range of 3 s at least
        tap(editor, R.id.acty_cut_pmtv_right, R.id.pmtv_plus, 20);
        double chosen = seconds(editor, R.id.acty_cut_pmtv_right) - seconds(editor, R.id.acty_cut_pmtv_left);
        fadeIn.performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        String path = save(editor).getStringExtra("extra_cutted_file_path");
        assertEquals(new File(AppConfig.StoragePaths.ringtoneDir, "fade(cropped).m4a").getAbsolutePath(), path);
        CheapSoundFile cut = CheapSoundFile.create(path, null);
        assertEquals(22050, cut.getSampleRate());
        assertEquals(2, cut.getChannels());
        assertEquals(chosen, cut.getNumFrames() * 1024.0 / 22050, 0.2);
        // the cut history gets the range's length to the millisecond
        assertEquals(chosen * 1000, CutDevice.cutRow(path).getAsDouble("duration"), 1024 * 1000.0 / 22050);
        // the encoder got the range faded in: silent at its start, loud 3 s on
        ShortBuffer pcm = ByteBuffer.wrap(encoded.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        assertTrue(rms(pcm, 0, 1000) * 10 < rms(pcm, 2 * 22050 * 3, 1000));
    }

    @Test
    public void editFinishPreviewsRenamesAndGoesToTheCutList() throws Exception {
        CutDevice.addAudio("done.wav", CutDevice.wav(16000, 1, 8), "Done Artist", "Done Album", 8000);
        Intent intent = save(openFromLibraries("done"));
        File cut = new File(intent.getStringExtra("extra_cutted_file_path"));
        CutDevice.knowInPlayer(cut, 2000);
        EditFinishActivity done = CutDevice.start(EditFinishActivity.class, intent).get();
        ImageView status = (ImageView) done.findViewById(R.id.ringtone_cut_finish_status);

        done.findViewById(R.id.ringtone_cut_finish_image_layout).performClick();
        assertEquals(R.mipmap.ringtone_cut_finish_ic_pause, shadowOf(status.getDrawable()).getCreatedFromResId());
        waitFor(() -> shadowOf(status.getDrawable()).getCreatedFromResId() == R.mipmap.ringtone_cut_finish_ic_play);

        ShowEvents subscriber = new ShowEvents();
        EventBus.getDefault().register(subscriber);
        done.findViewById(R.id.editable_img).performClick();
        ((EditText) done.findViewById(R.id.editable_edittext)).setText("my tone");
        done.findViewById(R.id.editable_done).performClick();
        EventBus.getDefault().unregister(subscriber);
        assertEquals(1, subscriber.count);
        final File renamed = new File(cut.getParentFile(), "my tone.wav");
        waitFor(() -> renamed.exists() && CutDevice.cutRow(renamed.getAbsolutePath()) != null);
        assertEquals("my tone", CutDevice.cutRow(renamed.getAbsolutePath()).getAsString("title"));
        assertFalse(cut.exists());
        // the actions follow the renamed file
        done.findViewById(R.id.ringtone_cut_finish_op_ring).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        assertEquals(renamed.getAbsolutePath(),
            CutDevice.MediaProvider.rows.get(Integer.parseInt(ringtone.getLastPathSegment()) - 1).getAsString("_data"));

        done.findViewById(R.id.ringtone_cut_finish_share).performClick();
        Intent list = startedActivity(RingtoneSelectActivity.class);
        assertTrue(list.getBooleanExtra("extra_from_edit_finish", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.isFinishing());
    }

    @Test
    public void pcmEditorStartedByItsIntentSavesAFadedRange() throws Exception {
        File wav = CutDevice.addAudio("pcm.wav", CutDevice.wav(16000, 2, 8), "Pcm Artist", "Pcm Album", 8000);
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        CutDevice.decodes(wav, "audio/raw", 16000, 2, CutDevice.tone(16000, 2, 8), encoded);
        AudioBean current = new AudioBean();
        current.setPath(wav.getAbsolutePath());
        current.setTitle("pcm");
        RingtoneManager2.getInstance().setCurrentAudio(current);
        Intent intent = new Intent(app, RingtoneCutActivity.class).putExtra("entrance", 0);
        final RingtoneCutActivity editor = CutDevice.start(RingtoneCutActivity.class, intent).get();
        waitFor(() -> editor.findViewById(R.id.iv_forward_3s) != null);
        double chosen = seconds(editor, R.id.acty_cut_pmtv_right) - seconds(editor, R.id.acty_cut_pmtv_left);
        editor.findViewById(R.id.iv_forward_3s).performClick();
        waitFor(() -> editor.findViewById(R.id.activity_cut_progress).getVisibility() == View.GONE);

        editor.findViewById(R.id.navigation_bar_normale_right_tv).performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        String path = next[0].getStringExtra("extra_cutted_file_path");
        assertEquals(new File(AppConfig.StoragePaths.ringtoneDir, "pcm(cropped).m4a").getAbsolutePath(), path);
        CheapSoundFile cut = CheapSoundFile.create(path, null);
        assertEquals(16000, cut.getSampleRate());
        assertEquals(chosen, cut.getNumFrames() * 1024.0 / 16000, 0.3);
        // faded out: loud at the range's start, silent at its end
        ShortBuffer pcm = ByteBuffer.wrap(encoded.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int end = (int) (chosen * 16000) * 2;
        assertTrue(rms(pcm, end - 1000, 1000) * 10 < rms(pcm, 0, 1000));
        EditFinishActivity done = CutDevice.start(EditFinishActivity.class, next[0]).get();
        assertEquals("pcm(cropped)", ((TextView) done.findViewById(R.id.editable_textview)).getText().toString());
    }

    @Test
    public void pcmEditorDownloadsAnOnlineAudioBeforeEditingIt() throws Exception {
        StandInServer.start();
        AudioBean online = new AudioBean();
        online.setTitle("Online Tone");
        online.setDownloadUrl("http://localhost:8089/audio/tone-a.mp3");
        RingtoneManager2.getInstance().setCurrentAudio(online);
        File downloaded = new File(SearchAudioDownloader.SEARCH_AUDIO_DIR + "Online Tone.mp3");
        CutDevice.decodes(downloaded, "audio/mpeg", 22050, 1, CutDevice.tone(22050, 1, 2), new ByteArrayOutputStream());
        Intent intent = new Intent(app, RingtoneCutActivity.class).putExtra("entrance", 1);
        final RingtoneCutActivity editor = CutDevice.start(RingtoneCutActivity.class, intent).get();
        // the wave shows once the file is downloaded and decoded from where the download put it
        waitFor(() -> editor.findViewById(R.id.iv_forward_3s) != null);
        assertEquals(View.GONE, editor.findViewById(R.id.rl_download_loading).getVisibility());
        assertEquals(new File("stubs/server/audio/tone-a.mp3").length(), downloaded.length());
    }

    public static class ShowEvents {
        int count;

        @Subscribe public void onEvent(ShowEvent event) {
            count++;
        }
    }

    private static double rms(ShortBuffer pcm, int from, int count) {
        double sum = 0;
        for (int i = from; i < from + count; i++) {
            sum += (double) pcm.get(i) * pcm.get(i);
        }
        return Math.sqrt(sum / count);
    }

    private void checkCutAndSave(String title, String ext) throws Exception {
        FastDecodeActivity editor = openFromLibraries(title);
        // the range: start 0.3 s later, end 0.5 s later than the editor's first selection
        tap(editor, R.id.acty_cut_pmtv_left, R.id.pmtv_plus, 3);
        tap(editor, R.id.acty_cut_pmtv_right, R.id.pmtv_plus, 5);
        double chosen = seconds(editor, R.id.acty_cut_pmtv_right) - seconds(editor, R.id.acty_cut_pmtv_left);
        // the play button previews the range; the waveform's drawing stops it at the end marker
        ImageView play = (ImageView) editor.findViewById(R.id.iv_play);
        play.performClick();
        assertEquals(R.mipmap.acty_cut_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (chosen * 1000) + 300));
        View wave = editor.findViewById(R.id.waveform);
        wave.draw(new Canvas(Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(R.mipmap.acty_cut_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        Intent finish = save(editor);
        String path = finish.getStringExtra("extra_cutted_file_path");
        assertEquals(new File(AppConfig.StoragePaths.ringtoneDir, title + "(cropped)" + ext).getAbsolutePath(), path);
        CheapSoundFile cut = CheapSoundFile.create(path, null);
        double frameSec = (double) cut.getSamplesPerFrame() / cut.getSampleRate();
        assertEquals(chosen, cut.getNumFrames() * frameSec, frameSec + 0.05);
        ContentValues row = CutDevice.cutRow(path);
        assertNotNull(row);
        assertEquals(String.valueOf(new File(path).length()), row.getAsString("size"));

        EditFinishActivity done = CutDevice.start(EditFinishActivity.class, finish).get();
        assertEquals(title + "(cropped)", ((TextView) done.findViewById(R.id.editable_textview)).getText().toString());
    }

    /** RingtoneSelectActivity opens on the Libraries tab; the row's cut icon opens the editor. */
    FastDecodeActivity openFromLibraries(final String title) throws Exception {
        ActivityController<RingtoneSelectActivity> controller = CutDevice.start(RingtoneSelectActivity.class, null);
        final RingtoneSelectActivity select = controller.get();
        final View[] row = new View[1];
        waitFor(() -> (row[0] = libraryRow(select, title)) != null);
        row[0].findViewById(R.id.iv_more).performClick();
        Intent intent = startedActivity(FastDecodeActivity.class);
        controller.pause().stop();
        FastDecodeActivity editor = CutDevice.start(FastDecodeActivity.class, intent).get();
        final WaveformView wave = (WaveformView) editor.findViewById(R.id.waveform);
        waitFor(wave::isInitialized);
        return editor;
    }

    private static View libraryRow(RingtoneSelectActivity select, String title) {
        for (Fragment f : select.getSupportFragmentManager().getFragments()) {
            if (f instanceof LibrariesFragment && f.getView() != null) {
                RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.rv_ringtone_select);
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
                    if (title.contentEquals(name.getText())) {
                        return list.getChildAt(i);
                    }
                }
            }
        }
        return null;
    }
}
