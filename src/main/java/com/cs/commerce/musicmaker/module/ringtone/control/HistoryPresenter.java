/*
 * Drives the list of previously cut audios. It loads them through RingtoneManager2, keeps the list
 * delivered to onAudioListLoaded, and acts on items by list position. Those actions are: play and
 * stop through the shared MediaPlayerProxy, rename or delete files, set a file as a system sound,
 * open editing and open contact assignment. Renaming runs on a BackgroundExecutor thread, and view
 * updates are posted through BaseTask.postTask. Every position method does nothing until the list
 * has arrived. release() must be called to unregister the refresh receiver and drop the context
 * and view.
 */
package com.cs.commerce.musicmaker.module.ringtone.control;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.core.BaseTask;
import com.cs.commerce.musicmaker.module.fastdecode.test.FastDecodeActivity;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.SelectContactActivity;
import com.cs.commerce.musicmaker.module.ringtone.MediaPlayerProxy;
import com.cs.commerce.musicmaker.module.ringtone.RefreshAudioReceiver;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.biz.history.CutHistoryBiz;
import com.cs.commerce.musicmaker.module.ringtone.view.history.HistoryView;
import com.cs.commerce.musicmaker.util.FileUtil;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.RingtoneUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;

import java.io.File;
import java.util.List;

public class HistoryPresenter extends BaseTask implements MediaPlayerProxy.MediaPlayerListener,
    RingtoneCallbacks.AudioListCallback {

    /**
     * The process-wide MediaPlayerProxy; the constructor registers this presenter as its listener
     * for progress and completion callbacks.
     */
    private MediaPlayerProxy ringtoneManager;
    private Context context;
    private HistoryView historyView;
    /**
     * Null until onAudioListLoaded runs. Position arguments must be valid indexes, because get()
     * throws IndexOutOfBoundsException otherwise.
     */
    private List<AudioBean> audioList;
    private RefreshAudioReceiver refreshReceiver;

    public HistoryPresenter(Context context, HistoryView view) {
        this.context = context;
        this.historyView = view;
        ringtoneManager = MediaPlayerProxy.getInstance();
        ringtoneManager.setListener(this);
        // The receiver is registered for "ACTION_REFRESH_CUT_AUDIO" here and must be unregistered
        // in release(), or the context leaks it.
        refreshReceiver = new RefreshAudioReceiver(this);
        IntentFilter filter = new IntentFilter("ACTION_REFRESH_CUT_AUDIO");
        this.context.registerReceiver(refreshReceiver, filter);
    }

    public void loadAudios() {
        // The loaded list comes back through onAudioListLoaded below.
        RingtoneManager2.getInstance().loadCutAudios(true, this);
    }

    public void renameAudio(int position, String name) {
        if (audioList != null && audioList.get(position) != null) {
            // An empty name, or one equal to the current title, leaves the file untouched.
            if(!TextUtils.isEmpty(name) && !name.equals(audioList.get(position).getTitle())){
                final AudioBean bean = audioList.get(position);
                final String title = name;
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final File file = new File(bean.getPath());
                        if (file.exists()) {
                            // The new file stays in the same directory and is named after the
                            // title, keeping its extension.
                            File newFile = new File(file.getParentFile() + File.separator + title + "." + FileUtil.getExtension(file));
                            // The rename fails without overwriting if the target already exists.
                            // For example, renaming "/x/a.mp3" to "b" when "/x/b.mp3" exists gives
                            // false, so the bean and database keep the old title and path.
                            boolean result = !newFile.exists() && file.renameTo(newFile);
                            if (result) {
                                bean.setTitle(title);
                                bean.setPath(newFile.getAbsolutePath());
                                // The bean is updated in memory first, so the stored record
                                // receives the new title and absolute path.
                                new CutHistoryBiz().updateTitle(bean);
                            }
                            // The refresh is posted whether or not the rename succeeded, but
                            // nothing is posted when the original file no longer exists.
                            postTask(new Runnable() {
                                @Override
                                public void run() {
                                    if (historyView != null) {
                                        historyView.refreshList();
                                    }
                                }
                            });
                        }
                    }
                }, "update-cuttedAudio");
            }
        }
    }

    /**
     * Starts the file in the shared player and flags the bean as playing before redrawing the
     * list.
     */
    public void playAudio(int position) {
        if (ringtoneManager != null && audioList != null) {
            AudioBean bean = audioList.get(position);
            if (bean != null) {
                ringtoneManager.playFile(bean.getPath());
                bean.setmIsPlaying(true);
                if (historyView != null) {
                    historyView.refreshList();
                }
            }
        }
    }

    public void stopAudio(int position) {
        // The playing flag and position are reset only when the list is non-empty. The player is
        // stopped and the view refreshed in every case.
        if(audioList != null && audioList.size() > 0){
            if(audioList.get(position) != null){
                audioList.get(position).setmIsPlaying(false);
                audioList.get(position).setCurrentPosition(0);
            }
        }
        if (ringtoneManager != null) {
            ringtoneManager.stop();
        }
        if(historyView != null){
            historyView.refreshPlaybackState();
        }
    }

    /**
     * Passes the chosen bean through RingtoneManager2's current audio instead of the intent, then
     * opens FastDecodeActivity.
     */
    public void editAudio(int position) {
        if (context != null && audioList != null) {
            AudioBean bean = audioList.get(position);
            RingtoneManager2.getInstance().setCurrentAudio(bean);

            Intent intent = new Intent(context, FastDecodeActivity.class);
            intent.putExtra("entrance","6");
            context.startActivity(intent);
        }
    }

    public void setAsAlarm(int position) {
        if (context != null && audioList != null) {
            AudioBean bean = audioList.get(position);
            // The success message follows the RingtoneUtil call without checking its outcome; the
            // two methods below do the same.
            RingtoneUtil.setAlarmRingtone(context, bean.getPath(), bean.getTitle());
            historyView.showMessage(context.getString(R.string.offline_content_set_ringtone_success));
        }
    }

    public void setAsNotification(int position) {
        if (context != null && audioList != null) {
            AudioBean bean = audioList.get(position);
            RingtoneUtil.setNotificationSound(context, bean.getPath(), bean.getTitle());
            historyView.showMessage(context.getString(R.string.offline_content_set_ringtone_success));
        }
    }

    public void setAsRingtone(int position) {
        if (context != null && audioList != null) {
            AudioBean bean = audioList.get(position);
            RingtoneUtil.setRingtone(context, bean.getPath(), bean.getTitle());
            historyView.showMessage(context.getString(R.string.offline_content_set_ringtone_success));
        }
    }

    /**
     * Hands the path and title to SelectContactActivity under the keys it reads.
     */
    public void assignToContact(int position) {
        if (context != null && audioList != null) {
            AudioBean bean = audioList.get(position);
            Intent intent = new Intent(context, SelectContactActivity.class);
            intent.putExtra("key_ringtone_path", bean.getPath());
            intent.putExtra("key_ringtone_title", bean.getTitle());
            context.startActivity(intent);
        }
    }

    public void showAudioDetail(int position) {
        if (historyView != null && audioList != null) {
            historyView.showAudioDetail(audioList.get(position));
        }
    }

    /**
     * 删除音频文件
     *
     * @param position
     */
    public void deleteAudio(int position) {
        // Playback is stopped before the file is deleted. The item is removed from the list before
        // notifying, so the view receives the new size together with the removed index.
        if (audioList != null && historyView != null) {
            ringtoneManager.stop();
            CutHistoryBiz biz = new CutHistoryBiz();
            biz.deleteAudio(audioList.get(position));
            audioList.remove(position);
            historyView.notifyItemRemoved(audioList.size(), position);
        }
    }

    /**
     * refreshReceiver is set to null after unregistering, so a second call skips unregistering.
     * The shared player is released as well.
     */
    public void release() {
        if(refreshReceiver != null){
            context.unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        context = null;
        historyView = null;
        if (ringtoneManager != null) {
            ringtoneManager.release();
        }
    }

    @Override
    public void onAudioListLoaded(List<AudioBean> audioList) {
        LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "CroppedFragment-->finishGetAudioFolders");
        this.audioList = audioList;
        postTask(new Runnable() {
            @Override
            public void run() {
                if (historyView != null) {
                    historyView.showAudios(HistoryPresenter.this.audioList);
                }
            }
        });
    }

    @Override
    public void onDurationReady(long duration) {

    }

    @Override
    public void onProgress(int progress) {
        if (historyView != null) {
            historyView.updateProgress(progress);
        }
    }

    @Override
    public void onPlaybackComplete() {
        if (historyView != null) {
            historyView.refreshPlaybackState();
        }
    }

    @Override
    public void onError2() {

    }

    @Override
    public void onBufferingUpdate2(int percent) {

    }

    @Override
    public boolean onInfo2(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }
}
