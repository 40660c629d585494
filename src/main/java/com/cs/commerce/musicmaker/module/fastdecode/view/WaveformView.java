package com.cs.commerce.musicmaker.module.fastdecode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cs.commerce.musicmaker.module.fastdecode.soundfile.CheapSoundFile;

/**
 * Draws the frame gains of a CheapSoundFile as a waveform, one column per pixel, with the
 * selection, its fades, a line per second, the tapped position and the play cursor. Waveform pixel
 * p is drawn at x = p - offset. The zoom is whole pixels per frame, as many as it takes for the
 * waveform to fill the view's width, and at least one.
 * <p>
 * Touches go to the listener with the view's own x; every draw ends by calling
 * onWaveformUpdate, which is what moves the play cursor while something plays.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        void onWaveformTouchDown(float x);

        void onWaveformTouchMove(float x);

        void onWaveformTouchUp(float x);

        void onWaveformUpdate();
    }

    private final Paint gridPaint = new Paint();
    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private final Paint clickPaint = new Paint();

    private WaveformListener listener;
    private CheapSoundFile soundFile;
    private int sampleRate;
    private int samplesPerFrame;
    /**
     * Pixels per frame.
     */
    private int zoom = 1;
    /**
     * The height of each waveform pixel, from 0 to 1 of half the view's height.
     */
    private double[] values = new double[0];
    private boolean initialized;
    private float density = 1;

    private int selectionStart;
    private int selectionEnd;
    private int offset;
    private int playbackPos = -1;
    private int clickPos;
    private int fadeInSec;
    private int fadeOutSec;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        gridPaint.setColor(0x33FFFFFF);
        selectedPaint.setColor(0xFF0BFFB7);
        unselectedPaint.setColor(0xFF5C6470);
        borderPaint.setColor(0xFF0BFFB7);
        playbackPaint.setColor(0xFFFFFFFF);
        clickPaint.setColor(0x99FFFFFF);
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the frames and gains of the file; a null file leaves the view uninitialized.
     */
    public void setSoundFile(CheapSoundFile soundFile) {
        this.soundFile = soundFile;
        if (soundFile == null || soundFile.getNumFrames() == 0) {
            initialized = false;
            return;
        }
        sampleRate = soundFile.getSampleRate();
        samplesPerFrame = soundFile.getSamplesPerFrame();
        int numFrames = soundFile.getNumFrames();
        int width = getMeasuredWidth() > 0 ? getMeasuredWidth()
                : getResources().getDisplayMetrics().widthPixels;
        zoom = Math.max(1, (width + numFrames - 1) / numFrames);

        double[] frameValues = normalizedGains(soundFile.getFrameGains(), numFrames);
        values = new double[numFrames * zoom];
        for (int p = 0; p < values.length; p++) {
            int frame = p / zoom;
            double fraction = (double) (p % zoom) / zoom;
            double next = frameValues[Math.min(frame + 1, numFrames - 1)];
            values[p] = frameValues[frame] * (1 - fraction) + next * fraction;
        }
        initialized = true;
    }

    /**
     * Smooths the gains over neighbouring frames and scales them so that the quietest twentieth of
     * the frames draws flat and the loudest hundredth full height; the result is squared, which
     * keeps quiet passages low.
     */
    private static double[] normalizedGains(int[] gains, int numFrames) {
        double[] smoothed = new double[numFrames];
        if (numFrames == 1) {
            smoothed[0] = gains[0];
        } else {
            smoothed[0] = (gains[0] + gains[1]) / 2.0;
            for (int i = 1; i < numFrames - 1; i++) {
                smoothed[i] = (gains[i - 1] + gains[i] + gains[i + 1]) / 3.0;
            }
            smoothed[numFrames - 1] = (gains[numFrames - 2] + gains[numFrames - 1]) / 2.0;
        }
        double max = 0;
        for (double gain : smoothed) {
            max = Math.max(max, gain);
        }
        double scale = max > 255 ? 255 / max : 1;
        int[] histogram = new int[256];
        for (double gain : smoothed) {
            histogram[Math.min(255, Math.max(0, (int) (gain * scale)))]++;
        }
        int low = 0;
        for (int sum = 0; low < 255; low++) {
            sum += histogram[low];
            if (sum > numFrames / 20) {
                break;
            }
        }
        int high = 255;
        for (int sum = 0; high > 0; high--) {
            sum += histogram[high];
            if (sum > numFrames / 100) {
                break;
            }
        }
        if (high <= low) {
            // (nearly) all frames alike: draw them against silence
            low = 0;
        }
        double range = Math.max(1, high - low);
        double[] result = new double[numFrames];
        for (int i = 0; i < numFrames; i++) {
            double value = (smoothed[i] * scale - low) / range;
            value = Math.min(1, Math.max(0, value));
            result[i] = value * value;
        }
        return result;
    }

    /**
     * Takes the screen density for the drawn sizes and redraws.
     */
    public void recomputeHeights(float density) {
        this.density = density;
        gridPaint.setStrokeWidth(density);
        borderPaint.setStrokeWidth(1.5f * density);
        playbackPaint.setStrokeWidth(1.5f * density);
        clickPaint.setStrokeWidth(density);
        invalidate();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The waveform's length in pixels.
     */
    public int maxPos() {
        return values.length;
    }

    /**
     * The number of waveform pixels that have a value, the same as maxPos.
     */
    public int getWaveValueLength() {
        return values.length;
    }

    public void setClickPos(int clickPos) {
        this.clickPos = clickPos;
    }

    public double pixelsToSeconds(int pixels) {
        if (!initialized) {
            return 0;
        }
        return (double) pixels * samplesPerFrame / ((double) zoom * sampleRate);
    }

    public int pixelsToMillisecs(int pixels) {
        if (!initialized) {
            return 0;
        }
        return (int) (pixels * 1000.0 * samplesPerFrame / ((double) zoom * sampleRate) + 0.5);
    }

    public int millisecsToPixels(int msecs) {
        if (!initialized) {
            return 0;
        }
        return (int) (msecs * (double) zoom * sampleRate / (1000.0 * samplesPerFrame) + 0.5);
    }

    public int secondsToPixels(double seconds) {
        if (!initialized) {
            return 0;
        }
        return (int) (seconds * zoom * sampleRate / samplesPerFrame + 0.5);
    }

    public int secondsToFrames(double seconds) {
        if (!initialized) {
            return 0;
        }
        return (int) (seconds * sampleRate / samplesPerFrame + 0.5);
    }

    /**
     * The play cursor's waveform pixel; -1 for none.
     */
    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    public void setParameters(int start, int end, int offset) {
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
    }

    /**
     * Seconds of fade in at the selection's start and of fade out at its end; 0 for none.
     */
    public void fadeInFadeOut(int fadeInSec, int fadeOutSec) {
        this.fadeInSec = fadeInSec;
        this.fadeOutSec = fadeOutSec;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onWaveformTouchDown(event.getX());
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.onWaveformTouchMove(event.getX());
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onWaveformTouchUp(event.getX());
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initialized) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int center = height / 2;
        int halfHeight = Math.max(0, center - (int) (2 * density));

        // a line per second, or per 5, 15 or 60 seconds when they would stand too close
        double pixelsPerSecond = secondsToPixels(1.0);
        int step = 1;
        int[] steps = {1, 5, 15, 60};
        for (int s : steps) {
            step = s;
            if (pixelsPerSecond * s >= 20 * density) {
                break;
            }
        }
        double firstSecond = Math.ceil(pixelsToSeconds(Math.max(0, offset)) / step) * step;
        for (double second = firstSecond; ; second += step) {
            int x = secondsToPixels(second) - offset;
            if (x >= width || secondsToPixels(second) >= values.length) {
                break;
            }
            canvas.drawLine(x, 0, x, height, gridPaint);
        }

        int fadeInPixels = secondsToPixels(fadeInSec);
        int fadeOutPixels = secondsToPixels(fadeOutSec);
        for (int x = 0; x < width; x++) {
            int i = x + offset;
            if (i < 0 || i >= values.length) {
                continue;
            }
            boolean selected = i >= selectionStart && i < selectionEnd;
            double value = values[i];
            if (selected && fadeInPixels > 0 && i < selectionStart + fadeInPixels) {
                value *= (double) (i - selectionStart) / fadeInPixels;
            }
            if (selected && fadeOutPixels > 0 && i > selectionEnd - fadeOutPixels) {
                value *= (double) (selectionEnd - i) / fadeOutPixels;
            }
            int lineHeight = (int) (value * halfHeight);
            canvas.drawLine(x, center - lineHeight, x, center + 1 + lineHeight,
                    selected ? selectedPaint : unselectedPaint);
        }

        canvas.drawLine(selectionStart - offset, 0, selectionStart - offset, height, borderPaint);
        canvas.drawLine(selectionEnd - offset, 0, selectionEnd - offset, height, borderPaint);
        if (playbackPos >= 0) {
            canvas.drawLine(playbackPos - offset, 0, playbackPos - offset, height, playbackPaint);
        } else if (clickPos > 0) {
            canvas.drawLine(clickPos - offset, 0, clickPos - offset, height, clickPaint);
        }

        if (listener != null) {
            listener.onWaveformUpdate();
        }
    }
}
