package com.cs.commerce.musicmaker.module.fastdecode;

import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cs.commerce.musicmaker.AppConfig;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.fastdecode.test.FastDecodeActivity;
import com.cs.commerce.musicmaker.module.fastdecode.view.WaveformView;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.SelectContactActivity;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.bean.PcmData;
import com.cs.commerce.musicmaker.module.ringtone.biz.edit.CutBiz;
import com.cs.commerce.musicmaker.module.ringtone.biz.edit.RingtoneCutBiz;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.module.ringtone.view.edit.PcmWaveContainerView;
import com.cs.commerce.musicmaker.module.ringtone.view.edit.RingtoneCutActivity;
import com.cs.commerce.musicmaker.module.ringtone.view.editfinish.EditFinishActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CutFaultsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        CutDevice.setUp();
    }

    @After
    public void tearDown() {
        CutDevice.tearDown();
    }

    /** The activity's own views are the layout's: ids of the hand-kept binding. */
    @Test
    public void editorBindsTheLayoutsMarkersControlsAndFadeBoxes() throws Exception {
        File wav = CutDevice.addAudio("bind.wav", CutDevice.wav(16000, 1, 8), "A", "B", 8000);
        FastDecodeActivity editor = CutDevice.openEditor(wav, "bind");
        final WaveformView wave = (WaveformView) editor.findViewById(R.id.waveform);
        waitFor(wave::isInitialized);
        assertEquals(255, ((ImageView) editor.findViewById(R.id.startmarker)).getImageAlpha());
        assertEquals(255, ((ImageView) editor.findViewById(R.id.endmarker)).getImageAlpha());
        // fades are offered only once the PCM is decoded, which this device cannot do
        assertEquals(View.GONE, editor.findViewById(R.id.iv_retreat_3s).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.iv_forward_3s).getVisibility());
        assertTrue(CutDevice.seconds(editor, R.id.acty_cut_pmtv_right) > CutDevice.seconds(editor, R.id.acty_cut_pmtv_left));
    }

    /** A file that cannot be read shows no waveform or markers. */
    @Test
    public void unreadableFileEndsTheDecodeWithoutAWaveform() throws Exception {
        File bad = CutDevice.addAudio("bad.mp3", new byte[4096], "A", "B", 8000);
        FastDecodeActivity editor = CutDevice.openEditor(bad, "bad");
        waitFor(() -> ShadowLog.getLogsForTag("Crashlytics").stream()
                .anyMatch(log -> log.throwable.getMessage().startsWith("IOException")));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(((WaveformView) editor.findViewById(R.id.waveform)).isInitialized());
        assertEquals(0, ((ImageView) editor.findViewById(R.id.startmarker)).getImageAlpha());
    }

    /** The ± controls step in seconds, stop at the audio's end and stop when a press is cancelled. */
    @Test
    public void plusStopsAtTheEndOfTheAudio() throws Exception {
        File wav = CutDevice.addAudio("short.wav", CutDevice.wav(16000, 1, 2), "A", "B", 2000);
        FastDecodeActivity editor = CutDevice.openEditor(wav, "short");
        final WaveformView wave = (WaveformView) editor.findViewById(R.id.waveform);
        waitFor(wave::isInitialized);
        CutDevice.tap(editor, R.id.acty_cut_pmtv_right, R.id.pmtv_plus, 15);
        assertEquals(2.0, CutDevice.seconds(editor, R.id.acty_cut_pmtv_right), 0.001);
        // A parent takes the press over (cancel, not up): one step, then no more.
        View minus = editor.findViewById(R.id.acty_cut_pmtv_right).findViewById(R.id.pmtv_minus);
        long now = SystemClock.uptimeMillis();
        minus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        minus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1.9, CutDevice.seconds(editor, R.id.acty_cut_pmtv_right), 0.001);
    }

    /** A frame-copy cut keeps the source's album, artist and bit rate. */
    @Test
    public void frameCopySaveStoresAlbumArtistAndBitRate() throws Exception {
        File mp3 = CutDevice.addAudio("meta.mp3", CutDevice.mp3(), "Meta Artist", "Meta Album", 8000);
        FastDecodeActivity editor = CutDevice.openEditor(mp3, "meta");
        final WaveformView wave = (WaveformView) editor.findViewById(R.id.waveform);
        waitFor(wave::isInitialized);
        String path = CutDevice.save(editor).getStringExtra("extra_cutted_file_path");
        ContentValues row = CutDevice.cutRow(path);
        assertEquals("Meta Album", row.getAsString("album"));
        assertEquals("Meta Artist", row.getAsString("artist"));
        assertEquals("32000", row.getAsString("bit_rate"));
    }

    /**
     * The AAC save of a mono source takes the chosen start and length, writes an m4a that the
     * editor opens again, and stores the written size.
     */
    @Test
    public void aacSaveOfAMonoSourceCutsTheChosenRangeIntoAnEditableM4a() throws Exception {
        short[] pcm = CutDevice.tone(16000, 1, 8);
        File wav = CutDevice.addAudio("mono.wav", CutDevice.wav(16000, 1, 8), "A", "B", 8000);
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        CutDevice.decodes(wav, "audio/raw", 16000, 1, pcm, encoded);
        AudioBean current = new AudioBean();
        current.setTitle("mono");
        current.setPath(wav.getAbsolutePath());
        RingtoneManager2.getInstance().setCurrentAudio(current);
        final AudioBean[] saved = new AudioBean[1];
        final boolean[] decoded = new boolean[1];
        RingtoneCutBiz biz = new RingtoneCutBiz();
        biz.setListener(new CutBiz.EmptyCutListener() {
            @Override public void onEncodeSuccess(PcmData data) {
                decoded[0] = true;
            }

            @Override public void onSaveSuccess(AudioBean bean) {
                saved[0] = bean;
            }
        });
        biz.loadAudio(wav);
        waitFor(() -> decoded[0]);
        biz.playSegment(2.0, 3.0);
        waitFor(() -> saved[0] != null);

        // stereo blocks of the mono samples from 2 s on, 3 s long and padded to whole blocks
        ShortBuffer in = ByteBuffer.wrap(encoded.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        for (int i = 0; i < 1000; i++) {
            assertEquals(pcm[32000 + i], in.get(2 * i));
            assertEquals(pcm[32000 + i], in.get(2 * i + 1));
        }
        assertEquals(3.0, in.limit() / 2 / 16000.0, 0.25);

        File m4a = new File(saved[0].getPath());
        assertEquals(new File(AppConfig.StoragePaths.ringtoneDir, "mono(cropped).m4a"), m4a);
        ContentValues row = CutDevice.cutRow(m4a.getAbsolutePath());
        assertEquals(String.valueOf(m4a.length()), row.getAsString("size"));
        CutDevice.knowInPlayer(m4a, 3000);
        FastDecodeActivity again = CutDevice.openEditor(m4a, "mono(cropped)");
        assertFalse(again.isFinishing());
        final WaveformView wave = (WaveformView) again.findViewById(R.id.waveform);
        waitFor(wave::isInitialized);
    }

    /** Each button of the edit-finish screen does what its id names. */
    @Test
    public void editFinishButtonsSetWhatTheyName() throws Exception {
        File dir = new File(AppConfig.StoragePaths.ringtoneDir);
        dir.mkdirs();
        File cut = new File(dir, "set(cropped).wav");
        try (FileOutputStream out = new FileOutputStream(cut)) {
            out.write(CutDevice.wav(16000, 1, 1));
        }
        Intent intent = new Intent(app, EditFinishActivity.class).putExtra("extra_cutted_file_path", cut.getAbsolutePath());
        EditFinishActivity done = CutDevice.start(EditFinishActivity.class, intent).get();

        click(done, R.id.ringtone_cut_finish_op_ring);
        assertSetTo(RingtoneManager.TYPE_RINGTONE, cut, "is_ringtone");
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
        click(done, R.id.ringtone_cut_finish_op_alarm);
        assertSetTo(RingtoneManager.TYPE_ALARM, cut, "is_alarm");
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
        click(done, R.id.ringtone_cut_finish_op_notification);
        assertSetTo(RingtoneManager.TYPE_NOTIFICATION, cut, "is_notification");

        click(done, R.id.ringtone_cut_finish_op_contact);
        Intent contact = CutDevice.startedActivity(SelectContactActivity.class);
        assertEquals(cut.getAbsolutePath(), contact.getStringExtra("key_ringtone_path"));
        assertEquals("set(cropped)", contact.getStringExtra("key_ringtone_title"));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertSetTo(int type, File file, String flag) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, type);
        assertNotNull(uri);
        ContentValues row = CutDevice.MediaProvider.rows.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        assertEquals(file.getAbsolutePath(), row.getAsString("_data"));
        assertTrue(row.getAsBoolean(flag));
    }

    /** The PCM editor's end line stops at the audio's end. */
    @Test
    public void pcmEditorEndLineStopsAtTheAudiosEnd() throws Exception {
        File wav = CutDevice.addAudio("line.wav", CutDevice.wav(16000, 1, 8), "A", "B", 8000);
        CutDevice.decodes(wav, "audio/raw", 16000, 1, CutDevice.tone(16000, 1, 8), new ByteArrayOutputStream());
        AudioBean current = new AudioBean();
        current.setPath(wav.getAbsolutePath());
        current.setTitle("line");
        RingtoneManager2.getInstance().setCurrentAudio(current);
        Intent intent = new Intent(app, RingtoneCutActivity.class).putExtra("entrance", 0);
        final RingtoneCutActivity editor = CutDevice.start(RingtoneCutActivity.class, intent).get();
        waitFor(() -> editor.findViewById(R.id.acty_cut_pmtv_right) != null);
        PcmWaveContainerView container = (PcmWaveContainerView) editor.findViewById(R.id.vg_pcm_container);
        container.onValueChanged(editor.findViewById(R.id.acty_cut_pmtv_right), 9.0);
        assertEquals(8.0, container.getStartSec() + container.getSaveDuration(), 0.001);
    }
}
