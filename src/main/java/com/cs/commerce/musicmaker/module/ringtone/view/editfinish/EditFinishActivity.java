/*
 * Shows the result of a ringtone cut. The cut file's path arrives as an intent extra, and a
 * RingtoneActionPresenter built on that path (held as CutPlayback) plays a preview and applies the
 * file as a ringtone, notification, alarm or contact tone. The activity registers itself as the
 * shared MediaPlayerProxy listener, so completion and error callbacks can reset the play toggle.
 * It also registers a FinishActyReceiver for a fixed action string. Renaming through the editable
 * title moves the file on a background thread and then swaps in a new presenter for the new path.
 * onDestroy undoes both registrations.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.editfinish;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.activity.BaseActivity;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.module.event.ShowEvent;
import com.cs.commerce.musicmaker.module.ringtone.FinishActyReceiver;
import com.cs.commerce.musicmaker.module.ringtone.MediaPlayerProxy;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.control.CutPlayback;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneActionPresenter;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.module.ringtone.database.CutAudioDao;
import com.cs.commerce.musicmaker.module.ringtone.view.edit.RingtoneCutActivity;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;
import com.cs.commerce.musicmaker.widget.dialog.ScoreDialog;
import com.cs.commerce.musicmaker.widget.editable.EditableTextView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class EditFinishActivity extends BaseActivity implements MediaPlayerProxy.MediaPlayerListener,
        EditableTextView.EditListener {
    @BindView(R.id.ringtone_cut_finish_title)
    EditableTextView mTitleView;
    @BindView(R.id.ringtone_cut_finish_status)
    ImageView mPlayStatus;
    @BindView(R.id.ringtone_cut_finish_playbg)
    ImageView mPlayBg;

    /**
     * Path of the cut file taken from the intent extra, or null if the extra is absent. After a
     * successful rename it is replaced by the new absolute path.
     */
    private String filePath;
    private FinishActyReceiver receiver;
    /**
     * Presenter bound to filePath. Every click handler checks it for null before use, and
     * onTextConfirmed replaces it after a rename.
     */
    private CutPlayback playback;
    /**
     * Tracks whether the preview is running so the play area can toggle. Cleared by user pauses,
     * onPlaybackComplete and onError2; read and written from both click handlers and proxy callbacks.
     */
    private volatile boolean playing = false;

    @OnClick(R.id.ringtone_cut_finish_back)
    void onClickBack() {
        // Only a running preview is stopped, and the icons go back to their play state before the
        // activity finishes.
        if (playback != null && playing) {
            mPlayStatus.setImageResource(R.mipmap.ringtone_cut_finish_ic_play);
            mPlayBg.setImageResource(R.mipmap.ringtone_cut_finish_bg_play);
            playback.stopPreview();
        }
        finish();
    }

    @OnClick(R.id.ringtone_cut_finish_share)
    void gotoCutList() {
        if (playback != null) {

            // sEnterTime is a static shared with the cut screen, and zero means no timing is
            // pending. Resetting it after upload reports the duration at most once per cut.
            // Example: 95,400 ms elapsed reports "95", since integer division drops the remainder.
            if (RingtoneCutActivity.sEnterTime != 0) {
                StatisticsReporter.reportMusicClipTime((System.currentTimeMillis() - RingtoneCutActivity.sEnterTime) / 1000 + "");
                RingtoneCutActivity.sEnterTime = 0L;
            }

            // Hands off to the presenter once any pending timing report has been sent.
            playback.finishEditing();
        }
    }

    @OnClick(R.id.ringtone_cut_finish_op_notification)
    void setAsNotification() {
        if (playback != null) {
            // Each set-as action reports the title as currently shown in mTitleView and then
            // delegates to the presenter. showScoreDialogIfNeeded decides whether the score dialog
            // appears.
            StatisticsReporter.reportNotificationSet(6, mTitleView.getText().toString());
            playback.setAsNotification();
            ScoreDialog.showScoreDialogIfNeeded(this, true);
        }
    }

    @OnClick(R.id.ringtone_cut_finish_op_alarm)
    void setAsAlarm() {
        if (playback != null) {
            StatisticsReporter.reportAlarmSet(6, mTitleView.getText().toString());
            playback.setAsAlarm();
            ScoreDialog.showScoreDialogIfNeeded(this, true);
        }
    }

    @OnClick(R.id.ringtone_cut_finish_op_contact)
    void setAsContact() {
        if (playback != null) {
            StatisticsReporter.reportContactRingtoneSet(6, mTitleView.getText().toString());
            // Unlike the ringtone, alarm and notification actions, assigning to a contact shows no
            // score dialog afterward.
            playback.assignToContact();
        }
    }

    @OnClick(R.id.ringtone_cut_finish_op_ring)
    void setAsRing() {
        if (playback != null) {
            StatisticsReporter.reportDefaultRingtoneSet(6, mTitleView.getText().toString());
            playback.setAsRingtone();
            ScoreDialog.showScoreDialogIfNeeded(this, true);
        }
    }

    @OnClick(R.id.ringtone_cut_finish_image_layout)
    void onClickPlay() {
        // Toggles on the playing flag. A stopped preview starts and the background switches to the
        // animated GIF; a running one pauses and both images return to their static play state.
        if (playback != null && !playing) {
            playback.playPreview();
            mPlayStatus.setImageResource(R.mipmap.ringtone_cut_finish_ic_pause);
            // Glide loads the GIF with the application context, so the request is not tied to this
            // activity's lifecycle. SOURCE disk caching keeps the original resource data.
            Glide.with(AppApplication.getContext())
                    .load(R.drawable.play)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mPlayBg);
            playing = true;
        } else if (playback != null && playing) {
            playback.pausePreview();
            mPlayStatus.setImageResource(R.mipmap.ringtone_cut_finish_ic_play);
            mPlayBg.setImageResource(R.mipmap.ringtone_cut_finish_bg_play);
            playing = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver exists only if initData ran, so the null check avoids unregistering
        // something that was never registered.
        if (null != receiver) {
            unregisterReceiver(receiver);
        }

        // Clearing the singleton's listener stops playback callbacks from reaching this activity
        // after it is destroyed.
        MediaPlayerProxy.getInstance().setListener(null);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // With no intent the path stays null. The presenter below is still created with it,
            // and initView then skips the title.
            filePath = intent.getStringExtra("extra_cutted_file_path");
        }

        playback = new RingtoneActionPresenter(this, filePath);

        receiver = new FinishActyReceiver(this);
        // FinishActyReceiver is given this activity and registered for this action string.
        // onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter("com.easyringtonemaker.mp3cutter.action_finish_edit_activity");
        registerReceiver(receiver, intentFilter);
        // From here on the singleton proxy reports playback events to this activity, until
        // onDestroy clears the listener.
        MediaPlayerProxy.getInstance().setListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ringtone_cut_finish_activity;
    }

    @Override
    public void initView() {
        // Relies on initData having set filePath and playback. The edit listener is attached only
        // with a non-empty path, so with an empty path a rename is never reported.
        if (!TextUtils.isEmpty(filePath)) {
            mTitleView.setEditTextViewListener(this);
            mTitleView.setText(playback.getBaseName(filePath));
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public INavigationBar.NavigationBarStyle getNavigationBarStyle() {
        return INavigationBar.NavigationBarStyle.NONE;
    }

    @Override
    public void setNavigationBar(NavigationBar navigationBar) {

    }

    @Override
    public void onProgress(int position) {

    }

    @Override
    public void onBufferingUpdate2(int percent) {

    }

    @Override
    public void onPlaybackComplete() {
        // Called by the proxy when the preview ends on its own. Resetting the flag makes the next
        // tap start playback rather than pause it.
        playing = false;
        mPlayStatus.setImageResource(R.mipmap.ringtone_cut_finish_ic_play);
        mPlayBg.setImageResource(R.mipmap.ringtone_cut_finish_bg_play);
    }

    @Override
    public void onError2() {
        // An error also clears the flag, so the next tap calls playPreview.
        playing = false;
    }

    @Override
    public void onDurationReady(long duration) {

    }

    @Override
    public boolean onInfo2(MediaPlayer player, int what, int extra) {
        return false;
    }

    @Override
    public void onEditStarted() {

    }

    @Override
    public void onTextConfirmed(final String newName) {
        //更新被剪切的音频的名称
        final AudioBean audioBean = new AudioBean();
        // The rename runs off the UI thread under the task name update-cuttedAudio. The ShowEvent
        // and the rename report below are posted at once, without waiting for the rename.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File oldFile = new File(filePath);
                if (oldFile.exists()) {
                    // The new path joins the old parent directory, the typed name and whatever
                    // getExtension returns, with no separator between the name and the extension.
                    // For example, if the extension comes back as .mp3, renaming /music/a.mp3 to b
                    // gives /music/b.mp3.
                    File newFile = new File(oldFile.getParentFile() + File.separator + newName + playback.getExtension(filePath));
                    // An existing target blocks the rename, so a name clash leaves the file,
                    // filePath and the presenter unchanged.
                    boolean renameRes = !newFile.exists() && oldFile.renameTo(newFile);
                    if (renameRes) {
                        audioBean.setTitle(newName);
                        // The id must be looked up before filePath is reassigned, because the cut
                        // table still holds the old path.
                        audioBean.setId(getCutAudioId(filePath));
                        filePath = newFile.getAbsolutePath();
                        // filePath and playback are reassigned here, on the background thread, so
                        // later actions work on the renamed file.
                        playback = new RingtoneActionPresenter(EditFinishActivity.this, filePath);
                        audioBean.setPath(newFile.getAbsolutePath());
                        RingtoneManager2.getInstance().updateAudioTitle(audioBean);
                    }
                }
            }
        }, "update-cuttedAudio");

        EventBus.getDefault().post(new ShowEvent());

        StatisticsReporter.reportSongRename("6");

    }

    /**
     * The id of the cut table's row for the file at path; 0 when there is none.
     */
    private static int getCutAudioId(String path) {
        int id = 0;
        Cursor cursor = CutAudioDao.getInstance().queryAll();
        // Scans every row. If several rows share the path, the last one wins.
        while (cursor.moveToNext()) {
            if (path.equals(cursor.getString(cursor.getColumnIndex("path")))) {
                id = cursor.getInt(cursor.getColumnIndex("_id"));
            }
        }
        cursor.close();
        return id;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops a running preview rather than pausing it, and restores the
        // static play icon and background.
        if (playback != null && playing) {
            mPlayStatus.setImageResource(R.mipmap.ringtone_cut_finish_ic_play);
            mPlayBg.setImageResource(R.mipmap.ringtone_cut_finish_bg_play);
            playback.stopPreview();
        }
    }
}
