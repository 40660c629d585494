/*
 * Wraps one shared MediaPlayer in a lazily created singleton and relays its events to a single
 * MediaPlayerListener. A local path, web URL or stream URL is routed through the same steps: stop
 * if playing, reset, attach listeners, set the data source and prepare asynchronously. onPrepared
 * then reports the duration, starts playback and runs a background loop that posts the position to
 * the main thread until playback stops. Each public control first runs isDestroyed, and every
 * failure ends in onError2. A null listener drops all callbacks, so it should be set before
 * playing.
 */
package com.cs.commerce.musicmaker.module.ringtone;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.MediaUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;

import java.io.IOException;

/**
 * MediaPlayerProxy 提供了一个完整的MediaPlayer播放类
 */
public class MediaPlayerProxy implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {

    private MediaPlayer mediaPlayer;
    /**
     * Last requested local path or encoded URL; used only to reject a repeat request while that
     * same media is still playing.
     */
    private String currentPath;

    /**
     * Milliseconds from getDuration, set in onPrepared and also used to pace the progress loop.
     */
    private long duration;

    private MediaPlayerProxy.MediaPlayerListener listener;

    private static MediaPlayerProxy instance;
    private Handler mainHandler;

    /**
     * Synchronized so two threads making the first call cannot create two players.
     */
    public static synchronized MediaPlayerProxy getInstance() {
        if (instance == null) {
            instance = new MediaPlayerProxy();
        }
        return instance;
    }

    private MediaPlayerProxy() {
        mediaPlayer = new MediaPlayer();
        // Bound to the main looper so progress read on the background thread reaches the listener
        // on the UI thread.
        mainHandler = new Handler(AppApplication.getContext().getMainLooper());
    }

    /**
     * 判断当前mediaPlayer是否已经被release并且赋值为空了
     */
    private boolean isDestroyed() {
        if (mediaPlayer == null) {
            LogUtil.logError(LogUtil.LogTag.MediaPlayerProxy, "destroy() has been invoked.No method is worked");
            // Reporting onError2 here lets every public control surface the missing player to the
            // listener instead of failing silently.
            if (listener != null) {
                listener.onError2();
            }
            return true;
        } else {
            return false;
        }
    }

    public void setListener(MediaPlayerProxy.MediaPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * 播放手机本地文件,将相应的信息回调,然后进行Ui界面一类的修改
     */
    public void playFile(String localPath) {
        if (isDestroyed()) {
            return;
        }
        if (localPath == null || "".equals(localPath)) {
            LogUtil.logError(LogUtil.LogTag.MediaPlayerProxy, "localPath is null");
            if (listener != null) {
                listener.onError2();
            }
            return;
        }
        try {
            // 判断是否正在播放
            if (localPath.equals(currentPath) && mediaPlayer.isPlaying()) {
                LogUtil.logError(LogUtil.LogTag.MediaPlayerProxy, "The same Media is playing!!!!");
                if (listener != null) {
                    listener.onError2();
                }
                return;
            }
            this.currentPath = localPath;

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset returns the player to the idle state, which setDataSource requires whatever
            // state the previous track left it in.
            mediaPlayer.reset();
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(localPath);
            // Returns at once; playback starts later in onPrepared, or onError reports a failure.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError2();
            }
            return;
        }
    }

    /**
     * 通过Uri播放网络资源
     *
     * @param networkUrl 网络路径
     */
    public void playNetwork(String networkUrl) {
        prepareSource(networkUrl, false);
    }

    /**
     * 直接以路径播放网络流
     *
     * @param streamUrl 流网络链接
     */
    public void playStream(String streamUrl) {
        prepareSource(streamUrl, true);
    }

    /**
     * 准备获取播放资源
     */
    private void prepareSource(String sourceUrl, boolean isStream) {
        if (isDestroyed()) {
            return;
        }
        if (sourceUrl == null || "".equals(sourceUrl)) {
            LogUtil.logError(LogUtil.LogTag.MediaPlayerProxy, "network url is null");
            if (listener != null) {
                listener.onError2();
            }
            return;
        }
        // Encoding happens before the repeat check, so currentPath holds the encoded form and
        // comparisons are between encoded strings.
        sourceUrl = MediaUtil.encodeUrl(sourceUrl);

        try {
            // 判断是否正在播放
            if (sourceUrl.equals(currentPath) && mediaPlayer.isPlaying()) {
                LogUtil.logError(LogUtil.LogTag.MediaPlayerProxy, "The same Media is playing!!!!");
                if (listener != null) {
                    listener.onError2();
                }
                return;
            }
            this.currentPath = sourceUrl;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnInfoListener(this);
            // 设置播放流的格式
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // A stream is opened by its path string, while other URLs are parsed to a Uri and
            // opened with the application context.
            if (isStream) {
                mediaPlayer.setDataSource(sourceUrl);
            } else {
                mediaPlayer.setDataSource(AppApplication.getContext(), Uri.parse(sourceUrl));
            }
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError2();
            }
            return;
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (isDestroyed()) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (isDestroyed()) {
            return;
        }
        // Cleared so a manual stop does not trigger onCompletion; onPrepared attaches it again for
        // the next track.
        mediaPlayer.setOnCompletionListener(null);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
    }

    /**
     * 释放资源
     */
    public void release() {
        // Drops the listener and resets the player but keeps the MediaPlayer object, so a later
        // play call still works once a new listener is set.
        listener = null;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        LogUtil.logDebug(LogUtil.LogTag.MediaPlayerProxy, "onCompletion");
        // Resetting before notifying means the listener sees an idle player and may start another
        // track from the callback.
        stop();
        if (listener != null) {
            listener.onPlaybackComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.logError(LogUtil.LogTag.MediaPlayerProxy,
                "error happened!!\n" + "what=" + what + "\n" + "extra=" + extra);
        // 发送回调
        if (listener != null) {
            listener.onError2();
        }
        // Returning false tells MediaPlayer the error was not handled, so it also calls
        // onCompletion if that listener is attached, which adds onPlaybackComplete after onError2.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        duration = mediaPlayer.getDuration();
        LogUtil.logDebug(LogUtil.LogTag.MediaPlayerProxy, "duration=" + duration);
        if (listener != null) {
            listener.onDurationReady(duration);
        }
        mediaPlayer.start();
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnCompletionListener(this);

        // About 250 progress updates per track: a 60000 ms track polls every 240 ms; a negative
        // duration, as for an unknown length, falls back to 250 ms.
        final long interval  = duration >= 0 ? mp.getDuration() / 250 : 250;
        // 创建新的线程
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The loop ends once the player stops playing, pause included, and a new loop only
                // starts from the next onPrepared.
                while (!isDestroyed() && mediaPlayer.isPlaying()) {
                    try {
                        // Read on the background thread and captured as final so the posted
                        // Runnable reports this sample even if playback moves on.
                        final int currentPosition = mediaPlayer.getCurrentPosition();
                        // 在主线程回调播放进度
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onProgress(currentPosition);
                                }
                            }
                        });
                        // An interrupt only logs the trace; the loop goes on while the player is
                        // still playing.
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogUtil.logDebug(LogUtil.LogTag.MediaPlayerProxy, "onSeekComplete");
        // A finished seek is handled exactly like completion: the player is reset and
        // onPlaybackComplete is sent.
        stop();
        if (listener != null) {
            listener.onPlaybackComplete();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate2(percent);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Without a listener the info event is reported as not handled.
        return listener != null && listener.onInfo2(mp, what, extra);
    }

    /**
     * onProgress arrives on the main thread; the other callbacks come on whatever thread calls the
     * proxy or MediaPlayer delivers its events.
     */
    public  interface MediaPlayerListener {
         void onProgress(int progress);

         void onDurationReady(long duration);

         boolean onInfo2(MediaPlayer mp, int what, int extra);

         void onBufferingUpdate2(int i);

         void onError2();

         void onPlaybackComplete();
    }
}
