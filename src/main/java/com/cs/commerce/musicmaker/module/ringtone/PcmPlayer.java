/*
 * Plays interleaved 16-bit PCM samples through a streaming AudioTrack. play starts the track plus
 * a writer thread that copies samples from startFrame to totalFrames in fixed-size chunks, while
 * the track's callbacks report position every half second and fire a finish marker at the last
 * frame. Resuming after pause reuses the running thread; stop clears the playing flag and joins
 * it. Both seek methods move startFrame and restart from there, and release frees the track, so it
 * must come last.
 */
package com.cs.commerce.musicmaker.module.ringtone;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.cs.commerce.musicmaker.util.LogUtil;

import java.nio.ShortBuffer;

public class PcmPlayer {

    private ShortBuffer samples;
    private int totalFrames;
    private int startFrame;
    private int channels;
    private int sampleRate;
    private AudioTrack audioTrack;
    private Thread playThread;
    private short[] buffer;
    /**
     * Volatile so the writer thread sees the false that stop sets from another thread.
     */
    private volatile boolean playing;

    private PlaybackListener listener;

    public PcmPlayer(ShortBuffer samples, int sampleRate,
                     int channels, int totalFrames) {
        this.samples = samples;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.totalFrames = totalFrames;
        this.startFrame = 0; //从0开始

        int minBufferSize = AudioTrack.getMinBufferSize(this.sampleRate,
                this.channels == 1 ? AudioFormat.CHANNEL_OUT_MONO :
                                                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);

        // At least one second of audio, converted from bytes to shorts: 44100 Hz stereo gives
        // 176400 bytes, so 88200 shorts unless the minimum size is larger.
        buffer = new short[(minBufferSize < sampleRate * channels * 2 ? sampleRate * channels * 2 : minBufferSize) / 2];

        // The track's buffer in bytes equals one chunk, twice the short count.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channels == 1
                            ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, 2 * buffer.length, AudioTrack.MODE_STREAM);

        playThread = null;
        playing = true;
        listener = null;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPaused() {
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
            return true;
        } else {
            return false;
        }
    }

    public void play() {
        if (isPlaying()) {
            return;
        }
        // A paused track resumes where it was, with its writer thread and position intact.
        if (isPaused()) {
            audioTrack.play();
            return;
        }
        playing = true;
        // Drops data left in the track from an earlier run before the new thread writes.
        audioTrack.flush();
        audioTrack.play();

        audioTrack.setPositionNotificationPeriod(sampleRate / 2);  // 一秒钟回调2次
        // Head position restarts at zero on each run, so the marker counts from startFrame: 441000
        // total frames starting at 88200 puts it at frame 352799.
        audioTrack.setNotificationMarkerPosition(totalFrames - 1 - startFrame);
        audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onPeriodicNotification(AudioTrack audioTrack) {
                LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "onPeriodcNotification");
                if (isPlaying() && listener != null) {
                    listener.onPositionUpdate(getCurrentPosition());
                }
            }

            @Override
            public void onMarkerReached(AudioTrack audioTrack) {
                LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "stop");
                stop();
                if (listener != null) {
                    listener.onPlaybackFinished();
                }
            }
        });

        playThread = new Thread() {
            @Override
            public void run() {
                int start = startFrame * channels;
                // A start beyond the sample limit or below zero ends the thread without writing
                // anything.
                if (start <= samples.limit() && start >= 0) {
                    samples.position(start);
                } else {
                    return;
                }
                int end = totalFrames * channels;

                while (samples.position() < end && playing) {
                    // Shorts still to send before the end frame.
                    int temp = end - samples.position();
                    try {
                        if (temp >= buffer.length) {
                            samples.get(buffer);
                        } else {
                            // The final partial chunk is zero-padded, so silence fills the rest:
                            // 1000 shorts left with an 88200-short buffer gives 87200 zeros.
                            for (int i = temp; i < buffer.length; i++) {
                                buffer[i] = 0;
                            }
                            samples.get(buffer, 0, temp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // In stream mode write blocks until the track accepts the data, which paces
                    // this loop to real time.
                    audioTrack.write(buffer, 0, buffer.length);
                }
            }
        };
        playThread.start();
    }

    public void pause() {
        if (isPlaying()) {
            audioTrack.pause();
        }
    }

    public void seek(double position) {
        // Only acts while paused; seeking while playing or stopped is ignored here, see
        // seekWithoutPlaying.
        if (isPaused()) {
            // 先停止播放 然后再从指定位置开始播放
            stop();
            // 设置开始播放的frame
            this.startFrame = (int) (position * (sampleRate / 1000.0));
            if (startFrame > totalFrames) {
                startFrame = totalFrames;
            }
            play();
        }
    }

    public void stop() {
        // Does nothing when the track is already stopped, so repeated calls are harmless.
        if (isPlaying() || isPaused()) {
            playing = false;
            audioTrack.pause();
            audioTrack.stop();
            if (playThread != null) {
                try {
                    // Waits for the writer thread to see playing turn false and leave its loop
                    // before the track is flushed.
                    playThread.join();
                } catch (InterruptedException e) {
                }
                playThread = null;
            }
            audioTrack.flush();
        }
    }

    public void release() {
        stop();
        audioTrack.release();
    }

    public void seekWithoutPlaying(double position) {
        // Remembers whether to resume, since stop below ends playback either way.
        boolean playNow = isPlaying();
        stop();
        // 设置开始播放的frame
        this.startFrame = (int) (position * (sampleRate / 1000.0));
        if (startFrame > totalFrames) {
            startFrame = totalFrames;
        }
        // 重置markerPosition
        audioTrack.setNotificationMarkerPosition(totalFrames - 1 - startFrame);
        if (playNow) {
            play();
        }
    }

    public int getCurrentPosition() {
        // (startFrame + head) frames in ms: start 88200 plus head 44100 at 44100 Hz gives 3000.
        return (int) ((startFrame + audioTrack.getPlaybackHeadPosition()) * (1000.0 / sampleRate));
    }

    public interface PlaybackListener {
        void onPositionUpdate(int progress);

        void onPlaybackFinished();
    }
}
