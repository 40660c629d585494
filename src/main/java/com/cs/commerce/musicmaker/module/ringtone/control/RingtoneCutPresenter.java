/*
 * Coordinates the cut screen between RingtoneCutActivity, its PcmWaveContainer and a
 * RingtoneCutBiz engine. loadAudio registers this presenter with the engine through a
 * WeakCutListener. The engine's callbacks then fill the wave view and switch the activity between
 * loading, progress and content views, with UI work posted to the main thread. The ready flag
 * gates save(). It is cleared whenever the selection changes and set again only inside the
 * main-thread tasks posted by onEncodeSuccess or onFadeCompleted. Range changes from the view
 * start a preview through a PcmPlayer built over the engine's cut PCM. release() drops the
 * activity and frees the engine and player.
 */
package com.cs.commerce.musicmaker.module.ringtone.control;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.cs.bd.utils.ToastUtils;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.module.event.ShowEvent;
import com.cs.commerce.musicmaker.module.ringtone.PcmPlayer;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.bean.PcmData;
import com.cs.commerce.musicmaker.module.ringtone.biz.edit.CutBiz;
import com.cs.commerce.musicmaker.module.ringtone.biz.edit.RingtoneCutBiz;
import com.cs.commerce.musicmaker.module.ringtone.view.edit.PcmWaveContainer;
import com.cs.commerce.musicmaker.module.ringtone.view.edit.RingtoneCutActivity;
import com.cs.commerce.musicmaker.module.ringtone.view.editfinish.EditFinishActivity;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.NumberUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.nio.ShortBuffer;

public class RingtoneCutPresenter implements CutBiz.CutListener, CutPresenter {

    // 转折点坐标
    private int selectStart;
    /**
     * Fade-in and fade-out positions from the last selection change, truncated to int.
     */
    private int selectEnd;

    private PcmWaveContainer cutView;
    private CutBiz cutBiz;
    private PcmPlayer player;
    /**
     * Bound to the main looper, so every task posted through it runs on the UI thread.
     */
    private Handler handler;
    private RingtoneCutActivity activity;
    private PlaybackMonitor monitor;
    /**
     * Static, so the last saved bean outlives this presenter and is shared by all instances.
     */
    private static AudioBean pendingAudio;
    private boolean ready; // 是否已经加载完毕，可以播放和保存
    /**
     * Last PCM data from onEncodeSuccess. It is redrawn by onFadeCompleted and included in failure
     * reports.
     */
    private PcmData encodedAudio;

    public RingtoneCutPresenter(RingtoneCutActivity activity) {
        this.activity = activity;
        cutBiz = new RingtoneCutBiz();
        handler = new Handler(AppApplication.getContext().getMainLooper());
    }

    @Override
    public void loadAudio(File audioFile) {
        if (cutBiz != null) {
            // The engine gets only a weak reference to this presenter, so its callbacks stop once
            // the presenter is collected.
            cutBiz.setListener(new CutBiz.WeakCutListener(this));
            cutBiz.loadAudio(audioFile);
        }
    }

    @Override
    public void save() {
        // Saving proceeds only after a load or fade has finished. The loading view shown here is
        // dismissed by the onSaveSuccess or onEncodeFailed tasks, which call showContentView2.
        if (cutBiz != null & ready) {
            if (cutView != null && cutView.isPlaying()) {
                cutView.pauseAudio();
            }
            cutBiz.playSegment(cutView.getStartSec(), cutView.getSaveDuration());
            if (activity != null) {
                activity.showLoadingView2();
            }
        } else {
            LogUtil.logError(LogUtil.LogTag.CutRingtone, "fail to save cuttedAudio:View has not inited");
        }
    }

    @Override
    public boolean isSaving() {
        // Always reports false.
        return false;
    }

    /**
     * 试播裁剪点当前选点
     *
     * @param currentStartSec 当前的起点
     * @param savedDuration   百分比
     */
    public void playSegment(final double currentStartSec, final double savedDuration) {
        if (cutBiz != null) {
            // Each call builds a fresh player over the engine's current cut data; the previous one
            // is released first so two previews never overlap.
            PcmData cuttedAudio = cutBiz.getCutAudio();
            // 用反编码的数据先播放
            if (player != null) {
                player.release();
            }
            // Playback ends at the frame of second savedDuration. For example, 44100 Hz at 5.0 gives
            // frame 220500.
            player = new PcmPlayer(cuttedAudio.getPcmBuffer().asShortBuffer(), cuttedAudio
                .getSampleRate(), cuttedAudio.getChannelCount(), (int) (cuttedAudio.getSampleRate() * savedDuration));
            LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "duration=" + (int) (cuttedAudio.getSampleRate
                () * savedDuration));

            player.setListener(new PcmPlayer.PlaybackListener() {

                @Override
                public void onPositionUpdate(int milliSecond) {
                    if (cutView != null) {
                        // The position arrives in milliseconds and is converted to seconds with
                        // two decimals, e.g. 1500 ms becomes 1.5.
                        cutView.updatePlaybackProgress(NumberUtil.divide(milliSecond, 1000.0,
                            2));
                    }
                }

                @Override
                public void onPlaybackFinished() {
                    // 播放完毕
                    if (cutView != null) {
                        // 设置裁剪波形图进度为尾部
                        cutView.updatePlaybackProgress(savedDuration);
                    }
                    // 延迟0.5s动画后再停止
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (cutView != null) {
                                cutView.stop();
                            }
                        }
                    }, 500);
                }
            });
            // Seconds are converted to milliseconds before seeking, e.g. 2.5 s becomes 2500.0, and
            // playback starts from there.
            player.seekWithoutPlaying(1000 * currentStartSec);
            player.play();
        }
    }

    /**
     * Pauses the preview when it is playing; it is wired to onWaveTouched, so touching the wave
     * halts playback.
     */
    public void play() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(double currentSec) {
        // Seeking takes effect only while the player is paused; the seconds are converted to
        // milliseconds.
        if (player != null && player.isPaused()) {
            player.seek(1000 * currentSec);
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Stops the player rather than pausing it; wired to onWaveReleased.
        if (player != null) {
            player.stop();
        }
    }

    /**
     * 绑定Activity中的波形图视图
     *
     * @param pcmWaveContainer
     */
    @Override
    public void bindView(PcmWaveContainer pcmWaveContainer) {
        this.cutView = pcmWaveContainer;
        this.cutView.setPcmWaveContainerListener(new PcmWaveContainer.PcmWaveContainerListener() {

            @Override
            public void onRangeChanged(double startSecond, double selectedDuration) {
                // 试播
                playSegment(startSecond, selectedDuration);
            }

            @Override
            public void onWaveTouched() {
                play();
            }

            @Override
            public void onSeek(double seconds) {
                // 快进，从某个点播放
                seekTo(seconds);
            }

            @Override
            public void onWaveReleased() {
                // 暂停
                pause();
            }

            @Override
            public void onSelectionChanged(double startSec, double selectDuration, double
                fadeInFrames, double fadeOutFrames) {
                // Clearing ready makes save() refuse until the engine reports back through
                // onFadeCompleted or onEncodeSuccess.
                selectStart = (int) fadeInFrames;
                selectEnd = (int) fadeOutFrames;
                if (cutBiz != null) {
                    ready = false;
                    cutBiz.setCutRange(startSec, selectDuration, fadeInFrames, fadeOutFrames);
                    if (activity != null) {
                        activity.showCutProgress();
                    }
                }
            }
        });
    }

    @Override
    public void onEncodeStart(int duration) {
        // Passes the engine's duration with true; onEncodeEnd passes it with false.
        activity.updateCutProgress(duration, true);

    }

    @Override
    public void onEncodeEnd(int duration) {
        activity.updateCutProgress(duration, false);
    }

    /**
     * 解码成功，此时音频已经裁剪完毕，可以用播放器播放
     *
     * @param cuttedAudio 裁剪好的音频数据
     */
    @Override
    public void onEncodeSuccess(PcmData cuttedAudio) {
        // Stored before anything else, so the later fade and failure callbacks can use it.
        // initData runs on the calling thread, while showing and playing are posted to the main
        // thread.
        this.encodedAudio = cuttedAudio;
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "Presenter encodeSuccess");
        if (cutView != null) {
            cutView.initData(cuttedAudio);
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cutView != null) {
                        cutView.show();
                        cutView.playAudio();
                    }
                    if (activity != null) {
                        activity.updateCutProgress(-1, true);
                        activity.showContentView2();
                    }
                    // Set inside the posted task, so saving becomes possible only after the view
                    // has been shown.
                    ready = true;
                }
            });
        }
    }

    /**
     * 编码完毕
     */
    @Override
    public void onSaveSuccess(final AudioBean audioBean) {
        // Records the saved bean, reports the clip statistics when a current audio exists, and
        // reloads the cut list with no callback.
        setPendingAudio(audioBean);
        if (RingtoneManager2.getInstance().getCurrentAudio() != null) {
            StatisticsReporter.reportMusicClipDone(
                RingtoneManager2.getInstance().getCurrentAudio().getTitle(),
                RingtoneManager2.getInstance().getCurrentAudio().getDuration(),
                cutView.getSaveDuration());
        }
        RingtoneManager2.getInstance().loadCutAudios(true, (RingtoneCallbacks.AudioListCallback) null);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        activity.updateCutProgress(-1, false);
                        activity.showContentView2();
                        // Opens EditFinishActivity with the saved file's path, then posts
                        // ShowEvent on the EventBus.
                        activity.startActivity(new Intent(activity, EditFinishActivity
                            .class).putExtra("extra_cutted_file_path", audioBean.getPath()));
                        //编辑成功后 更新我的音频状态
                        EventBus.getDefault().post(new ShowEvent());
                    }
                }
            });
        }
    }

    /**
     * 解码失败
     */
    @Override
    public void onDecodeFailed(int errorCode) {
        if (activity != null) {
            // The activity is checked again inside the task, because release() may clear it before
            // the task runs. After the toast, the screen is closed.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity == null) {
                        return;
                    }
                    activity.updateCutProgress(-1, true);
                    activity.showContentView2();
                    ToastUtils.makeEventToast(activity, "Decode failed!", false);
                    if (encodedAudio != null) {
                        Crashlytics.logException(new Throwable("decode failed. " + encodedAudio.toString()));
                    }
                    activity.finish();
                }
            });
        }
    }

    /**
     * 保存失败
     */
    @Override
    public void onEncodeFailed(final int errorCode) {
        if (activity != null) {
            // Reports the error code together with the stored audio when one exists; the screen
            // stays open.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.updateCutProgress(-1, false);
                    activity.showContentView2();
                    ToastUtils.makeEventToast(activity, "Save faild!", false);
                    if (encodedAudio != null) {
                        Crashlytics.logException(new Throwable("encode failed. errorCode = " + errorCode + "-" +
                            encodedAudio.toString()));
                    }
                }
            });
        }
    }

    @Override
    public void onFadeCompleted(ShortBuffer fadeInfadeOutPcmData) {
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "fadeInfadeOutCompleted");
        // The passed buffer is ignored, and the view is reinitialised from encodedAudio. Showing,
        // playing, hiding the progress and setting ready then happen together on the main thread.
        cutView.initData(this.encodedAudio);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cutView != null) {
                        cutView.show();
                        cutView.playAudio();
                    }
                    if (activity != null) {
                        activity.hideCutProgress();
                    }
                    ready = true;
                }
            });
        }
    }

    public static void setPendingAudio(AudioBean bean) {
        pendingAudio = bean;
    }

    @Override
    public void release() {
        // The activity is cleared first, so UI tasks that are still queued skip their activity
        // work. The engine and player are then released and nulled, so later save or load calls do
        // nothing.
        this.activity = null;
        if (cutBiz != null) {
            cutBiz.release();
        }
        cutBiz = null;
        if (player != null) {
            player.release();
        }
        player = null;
        if (monitor != null) {
            monitor.stopRequested = true;
            monitor = null;
        }
        ready = false;
    }

    /**
     * Pushes the player's position to the wave view every 500 ms
     * until stopRequested is set.
     */
    class PlaybackMonitor extends Thread {

        /**
         * Set by release() to end the loop.
         */
        public boolean stopRequested;
        /**
         * Must be assigned before the thread starts, because run() dereferences it on every pass.
         */
        RingtoneCutPresenter presenter;

        @Override
        public void run() {
            while (!stopRequested) {
                if (presenter.cutView != null) {
                    // Updates are posted, and the 500 ms sleep happens, only once the position has
                    // reached 500 ms.
                    if (presenter.player.getCurrentPosition() >= 500) {
                        presenter.handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Checked again on the main thread, because release() may have
                                // nulled the player after the task was posted.
                                if (presenter.player != null && presenter.player.isPlaying()) {
                                    // A position that rounds to 0.00 s is sent as exactly 0.
                                    if (NumberUtil.divide(presenter.player.getCurrentPosition()
                                        , 1000.0
                                        , 2) == 0) {
                                        presenter.cutView.updatePlaybackProgress(0);
                                    } else {
                                        presenter.cutView.updatePlaybackProgress(NumberUtil
                                            .divide(presenter.player.getCurrentPosition(), 1000.0
                                                , 2));
                                    }
                                }
                            }
                        });
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
    }
}
