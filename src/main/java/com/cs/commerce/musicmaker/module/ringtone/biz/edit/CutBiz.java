/*
 * Defines the contract for a cut engine and the callbacks it reports through. The engine loads an
 * audio file, takes a cut range with fade points, previews or saves a segment, exposes the cut PCM
 * data and releases its resources. Results and failures go to a CutListener. Two listener adapters
 * are provided: a no-op base class, and a wrapper that holds the real listener only through a weak
 * reference. With the wrapper, the engine never keeps the real listener reachable, and callbacks
 * are dropped once that listener has been collected.
 */
package com.cs.commerce.musicmaker.module.ringtone.biz.edit;

import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.bean.PcmData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ShortBuffer;

public interface CutBiz {

    interface CutListener {

        /**
         * 开始编码
         */
        void onEncodeStart(int duration);

        /**
         * 编码结束
         */
        void onEncodeEnd(int duration);

        /**
         * 解码成功，此时音频已经裁剪完毕，可以用播放器播放
         *
         * @param cuttedAudio 裁剪好的音频数据
         */
        void onEncodeSuccess(PcmData cuttedAudio);

        /**
         * 编码完毕
         *
         * @param audioBean 本次操作保存成功的AudioBean对象
         */
        void onSaveSuccess(AudioBean audioBean);

        /**
         * 解码失败
         */
        void onDecodeFailed(int errorCode);

        /**
         * 保存失败
         */
        void onEncodeFailed(int errorCode);

        /**
         * Receives PCM data after a fade is applied; RingtoneCutPresenter ignores this buffer and
         * redraws from its stored encoded audio.
         */
        void onFadeCompleted(ShortBuffer pcmData);
    }

    /**
     * No-op implementation of every callback, so a subclass overrides only the ones it needs.
     */
    class EmptyCutListener implements CutListener {

        @Override
        public void onEncodeStart(int duration) {
        }

        @Override
        public void onEncodeEnd(int duration) {
        }

        @Override
        public void onEncodeSuccess(PcmData cuttedAudio) {
        }

        @Override
        public void onSaveSuccess(AudioBean audioBean) {
        }

        @Override
        public void onDecodeFailed(int errorCode) {
        }

        @Override
        public void onEncodeFailed(int errorCode) {
        }

        @Override
        public void onFadeCompleted(ShortBuffer pcmData) {
        }
    }

    /**
     * Forwards each callback to the wrapped listener only while it is still reachable; once it has
     * been garbage collected, every call is silently ignored.
     */
    class WeakCutListener implements CutListener {

        private WeakReference<CutListener> listener;

        /**
         * Only a weak reference is kept, so something else must hold the real listener strongly
         * for callbacks to keep arriving.
         */
        public WeakCutListener(CutListener listener) {
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public void onEncodeStart(int duration) {
            if (listener != null && listener.get() != null) {
                listener.get().onEncodeStart(duration);
            }
        }

        @Override
        public void onEncodeEnd(int duration) {
            if (listener != null && listener.get() != null) {
                listener.get().onEncodeEnd(duration);
            }
        }

        @Override
        public void onEncodeSuccess(PcmData cuttedAudio) {
            if (listener != null && listener.get() != null) {
                listener.get().onEncodeSuccess(cuttedAudio);
            }
        }

        @Override
        public void onSaveSuccess(AudioBean audioBean) {
            if (listener != null && listener.get() != null) {
                listener.get().onSaveSuccess(audioBean);
            }
        }

        @Override
        public void onDecodeFailed(int errorCode) {
            if (listener != null && listener.get() != null) {
                listener.get().onDecodeFailed(errorCode);
            }
        }

        @Override
        public void onEncodeFailed(int errorCode) {
            if (listener != null && listener.get() != null) {
                listener.get().onEncodeFailed(errorCode);
            }
        }

        @Override
        public void onFadeCompleted(ShortBuffer pcmData) {
            if (listener != null && listener.get() != null) {
                listener.get().onFadeCompleted(pcmData);
            }
        }
    }

    /**
     * Returns the PCM data that RingtoneCutPresenter wraps in a PcmPlayer for previews.
     */
    PcmData getCutAudio();

    /**
     * RingtoneCutPresenter.save() calls this with the view's start second and save duration.
     */
    void playSegment(double startSec, double savedDuration);

    void loadAudio(File audioFile);

    void release();

    /**
     * RingtoneCutPresenter passes the fade-in and fade-out positions from the wave view as the
     * last two arguments.
     */
    void setCutRange(double currentStartSec, double currentDuration, double selectStartFrames,
                     double selectEndFrames);

    void setListener(CutListener listener);
}
