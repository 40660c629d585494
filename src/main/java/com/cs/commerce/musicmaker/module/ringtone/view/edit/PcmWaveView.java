/*
 * Renders decoded PCM audio as a zigzag peak waveform under a seconds ruler, tinted by a selection
 * start, selection end and playback line held as pixel offsets. initView must run first: it turns
 * the PcmData duration into content width and pixels per second, samples one peak per wave step
 * into mMaxs, picks a height scale and builds the paints. show then sizes the layout and repaints,
 * and onDraw draws the ruler before the wave. Finger drags reach horizontalScrollInner, outside
 * callers use horizontalScroll; both clamp scrolling, shift the lines and notify listeners.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.ringtone.bean.PcmData;
import com.cs.commerce.musicmaker.util.DensityUtil;
import com.cs.commerce.musicmaker.util.FormatUtil;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.NumberUtil;

import java.nio.ShortBuffer;

/**
 * the custom view to display wave of pcm data
 */

public class PcmWaveView extends View implements SelectionListeners{

    /**
     * Color resources used when the view is built in code or when a styled attribute is absent.
     */
    private final int DEFAULT_BG_COLOR_ID = R.color.wave_view_bg;
    private final int DEFAULT_WAVE_COLOR_ID_NORMAL = R.color.wave_view_normal_color;
    private final int DEFAULT_WAVE_COLOR_ID_SELECT = R.color.wave_view_select_color;
    private final int DEFAULT_WAVE_COLOR_ID_PLAYBACK = R.color.wave_view_playback_color;
    /**
     * Sizes below are in dp and go through DensityUtil.dpToPx where used; the *_SEC values and
     * DEFAULT_TIME_TEXT_SPACE are in seconds.
     */
    private final int VIEW_HEIGHT = 332;  //dp
    private final int DEFAULT_WAVE_WIDTH = 1; //1 dp
    /**
     * Only the attribute-based constructor uses this rate; the code constructor derives the rate
     * from tick gap plus tick width.
     */
    private final int DEFAULT_DP_PER_SECOND = 4;
    private final int DEFAULT_SECOND_SPACE = 3; // dp
    private final int DEFAULT_HORIZONTAL_PADDING = 30;
    /**
     * Cap on a peak's drawn height; initWaveData lowers mWaveScale when a peak would exceed it.
     */
    private final int WAVE_MAX_HEIGHT = 150;
    /**
     * Vertical space for the wave below the ruler; the wave's center line sits half of it below
     * the ruler.
     */
    private final int WAVE_CONTAINER_HEIGHT = 308;
    private final int SCALE_HEGHT = 24; //dp
    private final int SCALE_INDICATIOR_HEIGHT = 1;
    private final int SCALE_HEIGHT_SMALL = 8; //dp
    private final int SCALE_HEIGHT_BIG = 14;  //dp
    private final int DEFAULT_SCALE_WIDTH = 1;  //dp
    private final int DEFAULT_SCALE_SPACE = 3;  //dp
    private final int DEFAULT_SCALE_TEXT_SIZE = 8; //dp
    /**
     * Seconds between ruler labels; initTimeScale lowers it to 2 or 5 for clips stretched to the
     * screen.
     */
    private final int DEFAULT_TIME_TEXT_SPACE = 15;  // second
    private final int DEFAULT_SELECT_LINE_START_SEC = 0;  //second
    /**
     * Default selection length; initWaveData caps it to the clip duration when the clip is shorter
     * and fits the screen.
     */
    private final int DEFAULT_SELECT_LINE_END_SEC = 30;  //second
    private final int DEFAULT_PLAYBACK_SEC = 0;

    /**
     * Paints stay null until initPaint runs from initView, and onDraw draws nothing while they
     * are.
     */
    private Paint mWaveNormalPaint;
    private Paint mWaveSelectPaint;
    private Paint mWavePlaybackPaint;
    private Paint mScaleTextPaint;
    private Paint mScaleIndicatorPaint;
    private Paint mScaleNormalPaint;
    private int mTimeTextSpace = DEFAULT_TIME_TEXT_SPACE;
    /**
     * Total content width in pixels, at least the screen width once initTimeScale has run; show
     * applies it to the layout and scrolling is clamped to it.
     */
    private int mWidth;
    private double mSelectLineEndSec = DEFAULT_SELECT_LINE_END_SEC;
    private short[] mPcmData;
    /**
     * Peak per wave step, indexed by pixel offset from the left padding; only every mWaveSpace-th
     * entry is written, the rest stay zero, and drawWave reads those same indices.
     */
    private short[] mMaxs;
    private int mWavePlaybackColor;  // ARGB color
    private int mWaveNormalColor;
    private int mWaveSelectColor;
    private int mScaleContainerHeight;  // pixels
    private int mScaleIndicatorHeight;  // pixels
    private int mSmallScaleHeight;  //pixels
    private int mBigScaleHeight;  //pixels
    private int mScaleSpace; // pixels
    private int mScaleWidth; // pixels
    private int mWaveWidth ;  //pixels
    private int mHorizontalPadding;
    /**
     * Pixel step between sampled peaks along x; each step is one zigzag segment.
     */
    private int mWaveSpace ;  //pixels

    /**
     * Shared scale between seconds and x offsets; it sizes sample windows, places the default
     * lines and is the minimum gap kept between start and end.
     */
    private int mPxPerSecond;      // PIXELS per second
    /**
     * Selection and playback positions are pixel offsets compared against the wave's x offset from
     * the left padding.
     */
    private int mSelectLineStartPx;
    private int mSelectLineEndPx;
    private int mPlaybackLinePx;
    /**
     * Multiplier applied to every peak when drawn; starts at 1.0 and only ever shrinks.
     */
    private double mWaveScale ;   //wave height scale

    /**
     * Optional scroll listeners; a null one is simply skipped.
     */
    private OnSeekListener mPlaybackListener;
    private OnStartChangeListener mSelectStartLineListener;
    private OnEndChangeListener mSelectEndLineListener;
    /**
     * Clip length, treated as seconds by every use; set by initTimeScale.
     */
    private double mDuration;

    /**
     * Builds the view in code with resource default colors; pixel sizes come from the dp
     * constants.
     */
    public PcmWaveView(Context context) {
        super(context);
        mWaveNormalColor = getResources().getColor(DEFAULT_WAVE_COLOR_ID_NORMAL);
        mWaveSelectColor = getResources().getColor(DEFAULT_WAVE_COLOR_ID_SELECT);
        mWavePlaybackColor = getResources().getColor(DEFAULT_WAVE_COLOR_ID_PLAYBACK);
        mScaleContainerHeight = DensityUtil.dpToPx(getContext(),SCALE_HEGHT);
        mScaleIndicatorHeight = DensityUtil.dpToPx(getContext(),SCALE_INDICATIOR_HEIGHT);
        mBigScaleHeight = DensityUtil.dpToPx(getContext(),SCALE_HEIGHT_BIG);
        mSmallScaleHeight = DensityUtil.dpToPx(getContext(),SCALE_HEIGHT_SMALL);
        mScaleSpace = DensityUtil.dpToPx(getContext(),DEFAULT_SCALE_SPACE);
        mScaleWidth = DensityUtil.dpToPx(getContext(),DEFAULT_SCALE_WIDTH);
        mWaveWidth = DensityUtil.dpToPx(getContext(), DEFAULT_WAVE_WIDTH);
        mHorizontalPadding = DensityUtil.dpToPx(getContext(),DEFAULT_HORIZONTAL_PADDING);
        /**
         * mWaveSpace
         *   ||
         *   \/
         *  |--|    |--|    |--|    |--|    |--|
         */
        mWaveSpace = 2 * mWaveWidth;
        // One second equals one tick gap plus one tick width, so ticks and wave offsets share a
        // scale; at 3 px per dp that is 9 + 3 = 12 px.
        mPxPerSecond = mScaleSpace + mScaleWidth;
        // Default start 0 s, end 30 s and playback 0 s converted to pixels; initWaveData may
        // recompute them.
        mSelectLineStartPx = DEFAULT_SELECT_LINE_START_SEC * mPxPerSecond;
        mSelectLineEndPx = (int)(DEFAULT_SELECT_LINE_END_SEC * mPxPerSecond);
        mPlaybackLinePx = DEFAULT_PLAYBACK_SEC * mPxPerSecond;
    }

    /**
     * Inflation constructor: colors come from the PcmWaveView styleable by index 0 to 2, falling
     * back to resource defaults.
     */
    public PcmWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PcmWaveView);
        if(a != null){
            mWaveNormalColor = a.getColor(0,
                    getContext().getResources().getColor(DEFAULT_WAVE_COLOR_ID_NORMAL));
            mWaveSelectColor = a.getColor(1,
                    getContext().getResources().getColor(DEFAULT_WAVE_COLOR_ID_SELECT));
            mWavePlaybackColor = a.getColor(2,
                    getContext().getResources().getColor(DEFAULT_WAVE_COLOR_ID_PLAYBACK));
            // A TypedArray must be recycled after reading so the system can reuse it.
            a.recycle();
        }
        mScaleContainerHeight = DensityUtil.dpToPx(getContext(),SCALE_HEGHT);
        mScaleIndicatorHeight = DensityUtil.dpToPx(getContext(),SCALE_INDICATIOR_HEIGHT);
        mBigScaleHeight = DensityUtil.dpToPx(getContext(),SCALE_HEIGHT_BIG);
        mSmallScaleHeight = DensityUtil.dpToPx(getContext(),SCALE_HEIGHT_SMALL);
        mScaleSpace = DensityUtil.dpToPx(getContext(),DEFAULT_SCALE_SPACE);
        mScaleWidth = DensityUtil.dpToPx(getContext(),DEFAULT_SCALE_WIDTH);
        mWaveWidth = DensityUtil.dpToPx(getContext(), DEFAULT_WAVE_WIDTH);
        // Unlike the code constructor, the rate here is a fixed 4 dp per second.
        mPxPerSecond = DensityUtil.dpToPx(getContext(), DEFAULT_DP_PER_SECOND);
        mHorizontalPadding = DensityUtil.dpToPx(getContext(),DEFAULT_HORIZONTAL_PADDING);
        /**
         * mWaveSpace
         *   ||
         *   \/
         *  |--|    |--|    |--|    |--|    |--|
         */
        mWaveSpace = 2 * mWaveWidth;
        mSelectLineStartPx = DEFAULT_SELECT_LINE_START_SEC * mPxPerSecond;
        mSelectLineEndPx = (int)(DEFAULT_SELECT_LINE_END_SEC * mPxPerSecond);
        mPlaybackLinePx = DEFAULT_PLAYBACK_SEC * mPxPerSecond;
    }

    /**
     * Computes layout scale and peak table from pcmData; on null it returns at once, leaving mMaxs
     * null so drawWave draws nothing.
     */
    private void initWaveData(PcmData pcmData){
        if(pcmData == null){
            return;
        }
        // Duration is rounded through NumberUtil.roundTo to one decimal place before it sets width
        // and scale.
        double duration = NumberUtil.roundTo(pcmData.getDuration(), 1000.0, 1);
        initTimeScale(duration);
        // When the content fits the screen, the rate is recomputed so the clip fills the space
        // between paddings; a 1080 px screen, 90 px padding and 20 s give (1080 - 180) / 20 = 45
        // px per second, matching initTimeScale's 42 px gap plus 3 px tick.
        if(mWidth <= DensityUtil.getScreenWidth(getContext())){
            mPxPerSecond = (int)((mWidth - 2*mHorizontalPadding)/mDuration);
            mSelectLineStartPx = DEFAULT_SELECT_LINE_START_SEC*mPxPerSecond;
            // Clips shorter than the 30 s default get their selection end at the clip's end.
            if(mDuration < DEFAULT_SELECT_LINE_END_SEC){
                mSelectLineEndSec = mDuration;
            }
            mSelectLineEndPx = (int)Math.round(mSelectLineEndSec * mPxPerSecond);
            mPlaybackLinePx = DEFAULT_PLAYBACK_SEC * mPxPerSecond;
            // Fixed 4 px step in the fitted case, instead of twice the wave line width.
            mWaveSpace = 4;
        }
        // Samples per second across all channels; 44100 Hz stereo gives 88200.
        int frameSize = pcmData.getChannelCount();
        long sampleCount = (long) pcmData.getSampleRate() * frameSize;
        // Samples mapped to one pixel; 88200 per second at 45 px per second gives 1960. The cast
        // applies to sampleCount before dividing.
        int oneSecondSamples = (int) sampleCount/mPxPerSecond;
        // Peaks are read by absolute index from a 16-bit view of the buffer, bounded by its
        // capacity.
        ShortBuffer shortBuffer  = pcmData.getPcmBuffer().asShortBuffer();
        int maxlen = shortBuffer.capacity();
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone,"maxlen="+maxlen);
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone,"sampleCount="+pcmData.getChannelCount()*pcmData.getSampleRate());
        mWaveScale = 1.0;
        LogUtil.logError(LogUtil.LogTag.CutRingtone,"waveScale="+mWaveScale);
        // One slot per content pixel; only wave offsets up to duration times rate are written.
        mMaxs = new short[mWidth];
        // Walks wave offsets in mWaveSpace steps up to the clip's end in pixels.
        for (int i = 0;i <= duration*mPxPerSecond;){
            // Offsets past the table end are pulled back to the width minus both paddings.
            if(i > mWidth - 1){
                i = mWidth - 2 * mHorizontalPadding;
            }
            // Starting at 0 means only positive samples raise the peak, so an all-negative window
            // records 0.
            short max = 0;
            // The window spans mWaveSpace pixels of samples, probed about ten times at a stride of
            // a tenth of it; 4 px × 1960 gives 7840 samples at stride 784.
            int pos  = i * oneSecondSamples;
                for(int j = pos; j < pos + mWaveSpace * oneSecondSamples && j < maxlen; j+= (mWaveSpace * oneSecondSamples/10)){
                    // Any read failure ends this window with the peak found so far.
                    try{
                        if(shortBuffer.get(j) > max){
                            max = shortBuffer.get(j);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        break;
                    }
                }
            mMaxs[i] = max;
            int maxheight = DensityUtil.dpToPx(getContext(),WAVE_MAX_HEIGHT);
            // When a peak times a third of the rate would pass the maximum height, a ratio from
            // NumberUtil.scaledRatio is tried, and the smallest across the clip is kept.
            if(max * mPxPerSecond /3 > maxheight){
                double waveScaleTmp = NumberUtil.scaledRatio(maxheight, max,10);
                if(mWaveScale > waveScaleTmp){
                    mWaveScale = waveScaleTmp;
                }
            }
            i += mWaveSpace;
        }
        LogUtil.logError(LogUtil.LogTag.CutRingtone,"waveScale="+mWaveScale);
        // The samples are not kept; only the peak table survives.
        mPcmData = null;
    }

    /**
     * Sets clip length and total width; clips whose natural width is narrower than the screen are
     * stretched to fill it.
     */
    private void initTimeScale(double duration){
        mDuration = duration;
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone,"duration="+duration);
        // The cast truncates duration to whole seconds before multiplying; 20.7 s at 12 px per
        // second, 90 px padding and a 3 px tick gives 20 × 12 + 180 + 3 = 423.
        mWidth = (int)mDuration*(mScaleSpace + mScaleWidth) + 2 * mHorizontalPadding + mScaleWidth;
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone,"mWidth="+mWidth);
        if(mWidth < DensityUtil.getScreenWidth(getContext())){
            mWidth = DensityUtil.getScreenWidth(getContext());
            // New tick gap spreads the seconds over the width between paddings; (1080 - 180) / 20
            // - 3 = 42 for a 20 s clip.
            mScaleSpace  = (int)((mWidth - 2*mHorizontalPadding)/mDuration) - mScaleWidth;
            // Short stretched clips get labels every 2 s, others every 5 s.
            if(mDuration < 5){
                mTimeTextSpace = 2;
            }else{
                mTimeTextSpace = 5;
            }
        }
    }

    /**
     * Wave paints share stroke width and round caps and differ only in color; ruler paints use the
     * scale text and indicator colors.
     */
    private void initPaint(){
        mWaveNormalPaint=new Paint();
        mWaveNormalPaint.setColor(mWaveNormalColor);
        mWaveNormalPaint.setStyle(Paint.Style.FILL);
        mWaveNormalPaint.setStrokeWidth(mWaveWidth);
        mWaveNormalPaint.setAntiAlias(true);
        mWaveNormalPaint.setStrokeCap(Paint.Cap.ROUND);

        mWaveSelectPaint=new Paint();
        mWaveSelectPaint.setColor(mWaveSelectColor);
        mWaveSelectPaint.setStyle(Paint.Style.FILL);
        mWaveSelectPaint.setStrokeWidth(mWaveWidth);
        mWaveSelectPaint.setAntiAlias(true);
        mWaveSelectPaint.setStrokeCap(Paint.Cap.ROUND);

        mWavePlaybackPaint=new Paint();
        mWavePlaybackPaint.setColor(mWavePlaybackColor);
        mWavePlaybackPaint.setStyle(Paint.Style.FILL);
        mWavePlaybackPaint.setStrokeWidth(mWaveWidth);
        mWavePlaybackPaint.setAntiAlias(true);
        mWavePlaybackPaint.setStrokeCap(Paint.Cap.ROUND);

        mScaleTextPaint = new Paint();
        mScaleTextPaint.setColor(getContext().getResources().getColor(R.color.wave_view_time_scale_text_color));
        mScaleTextPaint.setTextSize(DensityUtil.dpToPx(getContext(), DEFAULT_SCALE_TEXT_SIZE));
        mScaleTextPaint.setAntiAlias(true);
        mScaleTextPaint.setStyle(Paint.Style.FILL);
        mScaleIndicatorPaint = new Paint();
        mScaleIndicatorPaint.setColor(getContext().getResources().getColor(R.color.wave_view_time_scale_indicator_color));
        mScaleIndicatorPaint.setStrokeWidth(mScaleIndicatorHeight);
        mScaleIndicatorPaint.setAntiAlias(true);
        mScaleIndicatorPaint.setStyle(Paint.Style.FILL);
        mScaleNormalPaint = new Paint();
        mScaleNormalPaint.setColor(getContext().getResources().getColor(R.color.wave_view_time_scale_text_color));
        mScaleNormalPaint.setStrokeWidth(mScaleWidth);
        mScaleNormalPaint.setAntiAlias(true);
        mScaleNormalPaint.setStyle(Paint.Style.FILL);

    }

    /**
     *  draw the time indicator
     * @param canvas
     */
    private void drawTimeScale(Canvas canvas){
        // Ruler frame: one line just below the top and one just above the ruler's bottom, both
        // across the full width.
        canvas.drawLine(0, mScaleIndicatorHeight, mWidth, mScaleIndicatorHeight,mScaleIndicatorPaint);
        canvas.drawLine(0, (mScaleContainerHeight - mScaleIndicatorHeight), mWidth, (mScaleContainerHeight - mScaleIndicatorHeight), mScaleIndicatorPaint);
        // One tick per whole second, from 0 through the truncated duration inclusive.
        int second = (int)mDuration;
        for(int i = 0; i <= second; i++){
            int scaleHeight = mSmallScaleHeight;
            int scaleSpace = mScaleSpace + mScaleWidth;
            int scaleIntervalHeight = mScaleIndicatorHeight;
            int timeTextHeight = mBigScaleHeight;
            int left = mHorizontalPadding;
            // Every fifth second after zero gets a tall tick.
            if(i!=0 && i%5 == 0){
                scaleHeight = mBigScaleHeight;
            }
            // Labeled seconds are those divisible by mTimeTextSpace, skipping zero.
            if(i != 0 && i%mTimeTextSpace == 0){
                String text = FormatUtil.formatDuration(i);
                float es = mScaleTextPaint.measureText(text);
                float blank = es/2;
                int secondHeight = mScaleContainerHeight - mScaleIndicatorHeight;
                float center = i*scaleSpace + left;
                // Shifted left by half the measured width so the label centers on its tick.
                float x = center - blank;
                // Baseline sits two thirds of the way from the tall tick's bottom to the lower
                // frame line.
                canvas.drawText(text,x,(timeTextHeight+(secondHeight - timeTextHeight)*2/3),mScaleTextPaint);
            }
            // Ticks hang from the top frame line down to the small or big height.
            canvas.drawLine(left + i*scaleSpace, scaleIntervalHeight, left + i*scaleSpace, scaleHeight, mScaleNormalPaint);
        }
    }

    /**
     * Draws peaks as one connected zigzag: each segment runs from the previous endpoint to the
     * current offset, alternately above and below the center, giving a mirrored outline.
     */
    private void drawWave(Canvas canvas){
        if(mMaxs == null || mMaxs.length == 0){
            return;
        }
        // Center line lies half the wave container below the ruler.
        int centerHeight = (int)((DensityUtil.dpToPx(getContext(),WAVE_CONTAINER_HEIGHT))/2 + mScaleContainerHeight);
        float startX = (float)mHorizontalPadding;
        float startY = (float)centerHeight;
        // alternate the wave line above and below the center
        boolean isUp = true;
        for (int i = 0; i <= mDuration*mPxPerSecond;){
            Paint paint = mWaveNormalPaint;
            // Playback color wins from selection start to the playback line; the rest of the
            // selection uses the select color, everything else normal.
            if(i >= mSelectLineStartPx && i <= mPlaybackLinePx){
                paint = mWavePlaybackPaint;
            }else if(i >=  mSelectLineStartPx && i <= mSelectLineEndPx){
                paint = mWaveSelectPaint;
            }
            float value;
            if(isUp){
                value = (float)mMaxs[i] * (float)mWaveScale;
                canvas.drawLine(startX, startY, mHorizontalPadding + i, ((float)centerHeight - value),paint);
                startX = mHorizontalPadding + i;
                startY = (float)centerHeight - value;
            }else{
                value = (float)mMaxs[i] * (float)mWaveScale;
                canvas.drawLine(startX, startY, mHorizontalPadding + i, ((float)centerHeight + value),paint);
                startX = mHorizontalPadding + i;
                startY = (float)centerHeight + value;
            }
            i += mWaveSpace;
            isUp = !isUp;
        }
    }

    /**
     * X of the previous touch event, turning each move into a delta.
     */
    private float mLastX;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastX = touchX;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A positive delta means the finger moved left, so the content scrolls left.
                float removeX = mLastX - touchX;
                mLastX = touchX;
                horizontalScrollInner((int) removeX);
                //removeX>0,  scroll left
                //removeX<0,  scroll right
                break;
            }
            default : break;

        }
        // Always consumes the event so move events keep arriving after the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints exist only after initView, so nothing is drawn before it.
        if(mWaveNormalPaint == null){
            return;
        }
        drawTimeScale(canvas);
        drawWave(canvas);
    }

    /**
     * Clears prior data, then rebuilds sizes, peaks and paints; call before show, whose width
     * comes from here.
     */
    public void initView(PcmData pcmData){
        mMaxs = null;
        mPcmData = null;
        initWaveData(pcmData);
        initPaint();
    }

    /**
     * Applies content width and fixed height only when layout params already exist, then repaints.
     */
    public void show(){
        ViewGroup.LayoutParams params = getLayoutParams();
        if(params != null){
            params.width = mWidth;
            params.height = (int)DensityUtil.dpToPx(getContext(), VIEW_HEIGHT);
            setLayoutParams(params);
        }
        setBackgroundColor(getContext().getResources().getColor(DEFAULT_BG_COLOR_ID));
        invalidate();
    }

    /**
     * Scroll requested from outside; both lines move with the content and listeners get false as
     * first argument.
     */
    public void horizontalScroll(int removeX){
        // Clamps so scrolling stays between 0 and width minus screen width; scrollX 100 with delta
        // -150 becomes -100.
        if(getScrollX() + removeX < 0){
            removeX = -getScrollX();
        }
        if(getScrollX() + DensityUtil.getScreenWidth(getContext()) + removeX > mWidth){
            removeX = (int)(mWidth - getScrollX() -DensityUtil.getScreenWidth(getContext()));
        }
        if(removeX != 0){
            // Both lines shift by the same delta, then are clamped to the content.
            mSelectLineStartPx += removeX;
            mSelectLineEndPx += removeX;
            if(mSelectLineStartPx < 0){
                mSelectLineStartPx = 0;
            }
            if(mSelectLineEndPx > mWidth){
                mSelectLineEndPx = mWidth;
            }
            // The playback line returns to the selection start on every scroll.
            mPlaybackLinePx = mSelectLineStartPx;
            // Listeners run after scrollBy, so getScrollX reports the new offset.
            scrollBy(removeX,0);
            if(mSelectStartLineListener != null){
                mSelectStartLineListener.onStartChanged(false, removeX, getScrollX());
            }
            if(mSelectEndLineListener != null){
                mSelectEndLineListener.onEndChanged(false, removeX, getScrollX());
            }
            if(mPlaybackListener != null){
                mPlaybackListener.onSeeked(false, removeX, getScrollX());
            }
        }

    }

    /**
     * Scroll from the view's own drags; same clamp as horizontalScroll, but lines move only under
     * the conditions below and listeners get true.
     */
    private void horizontalScrollInner(int removeX){
        if(getScrollX() + removeX < 0){
            removeX = -getScrollX();
        }
        if(getScrollX() + DensityUtil.getScreenWidth(getContext()) + removeX > mWidth){
            removeX = (int)(mWidth - getScrollX() -DensityUtil.getScreenWidth(getContext()));
        }
        if(removeX != 0){
            // Start moves only while the selection span fits within the screen width less one
            // padding.
            if(mSelectLineEndPx - mSelectLineStartPx <= DensityUtil.getScreenWidth(
                    getContext()) - DensityUtil.dpToPx(getContext(),DEFAULT_HORIZONTAL_PADDING)){
                mSelectLineStartPx += removeX;
            }
            // End moves only while it lies at or before the right edge of the visible area.
            if(mSelectLineEndPx <= getScrollX() + DensityUtil.getScreenWidth(getContext())){
                mSelectLineEndPx += removeX;
            }
            if(mSelectLineStartPx < 0){
                mSelectLineStartPx = 0;
            }
            if(mSelectLineEndPx > mWidth){
                mSelectLineEndPx = mWidth;
            }
            mPlaybackLinePx = mSelectLineStartPx;
            scrollBy(removeX,0);
            if(mSelectStartLineListener != null){
                mSelectStartLineListener.onStartChanged(true, removeX, getScrollX());
            }
            if(mSelectEndLineListener != null){
                mSelectEndLineListener.onEndChanged(true, removeX, getScrollX());
            }
            if(mPlaybackListener != null){
                mPlaybackListener.onSeeked(true, removeX, getScrollX());
            }
        }

    }

    public int getHorizontalPadding(){
        return mHorizontalPadding;
    }

    public int getPxPerSecond(){
        return mPxPerSecond;
    }

    public int getSelectStartPx(){
        return mSelectLineStartPx;
    }

    public int getSelectEndPx(){
        return mSelectLineEndPx;
    }

    public int getTotalWidth(){
        return mWidth;
    }

    /**
     * Start goes to the caller's x plus one tick width; an x at or past the end puts start one
     * second before end instead.
     */
    public void updateStartLine(int left){
        if(left >= mSelectLineEndPx){
            mSelectLineStartPx = mSelectLineEndPx - mPxPerSecond;
        }else{
            mSelectLineStartPx = left + mScaleWidth;
        }
        invalidate();
    }

    /**
     * Mirror of updateStartLine: an x at or before start puts end one second after start.
     */
    public void updateEndLine(int right){
        if(right <= mSelectLineStartPx){
            mSelectLineEndPx = mSelectLineStartPx + mPxPerSecond;
        }else{
            mSelectLineEndPx = right + mScaleWidth;
        }
        invalidate();
    }

    /**
     * Clamps playback into the selection; inside it, the position gains one tick width.
     */
    public void updatePlaybackLine(int left){
        if(left > mSelectLineEndPx){
            mPlaybackLinePx = mSelectLineEndPx;
        }else if(left < mSelectLineStartPx){
            mPlaybackLinePx = mSelectLineStartPx;
        }else{
            mPlaybackLinePx = left + mScaleWidth;
        }
        invalidate();
    }

    public void setSelectStartLineListener(OnStartChangeListener listener){
        mSelectStartLineListener = listener;
    }

    public void setSelectEndLineListener(OnEndChangeListener listener){
        mSelectEndLineListener = listener;
    }

    public void setPlaybackLineListener(OnSeekListener listener){
        mPlaybackListener = listener;
    }

    /**
     * Holds the 30 s default or the clip duration set in initWaveData; moving the lines doesn't
     * change it.
     */
    public double getSelectEndLineSec(){
        return mSelectLineEndSec;
    }
}
