/*
 * Draws a left-to-right progress fill whose right edge sits at the view width times a progress
 * fraction. onDraw paints up to three layers in order: a full-height gradient band, then a thin
 * gradient bar along the bottom, then a soft white glow at the bar's leading end. The band and the
 * bar can each be switched off. All layers share one Paint whose shader is replaced just before
 * each shape is drawn. Each gradient spans only the filled width, so the whole colour range
 * stretches or shrinks with progress.
 */
package com.cs.commerce.musicmaker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.cs.commerce.musicmaker.util.DensityUtil;

public class ProgressGradientView extends View {
    private static final int DEFAULT_PROGRESS_BAR_COLOR_START = 0xFFFF5A00;
    private static final int DEFAULT_PROGRESS_BAR_COLOR_END = 0xFFFFE50E;

    private static final int DEFAULT_PROGRESS_BG_COLOR_START = 0xFFF3453B;
    private static final int DEFAULT_PROGRESS_BG_COLOR_END = 0xFFFA8C34;

    private Paint mPaint;
    private LinearGradient mProgressBarGradient;
    private LinearGradient mProgressBgGradient;
    private RadialGradient mProgressPointGradient;

    private boolean mProgressBgEnable = true;
    private boolean mProgressBarEnable = true;

    private int mProgressBarHeight;
    private int mProgressBarBottomMargin;

    private int mProgressBarColorStart = DEFAULT_PROGRESS_BAR_COLOR_START;
    private int mProgressBarColorEnd = DEFAULT_PROGRESS_BAR_COLOR_END;

    private int mProgressBgColorStart= DEFAULT_PROGRESS_BG_COLOR_START;
    private int mProgressBgColorEnd = DEFAULT_PROGRESS_BG_COLOR_END;

    private RectF mProgressBarRect = new RectF();
    private RectF mProgressBgRect = new RectF();

    /**
     * Used as given, as a multiplier of getWidth(): 0.5 on a 300px-wide view fills to x=150.
     */
    private float mCurrentProgress = 0.0f;

    public ProgressGradientView(Context context) {
        super(context);
        init();

    }

    public ProgressGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    /**
     * Bar height and bottom gap are converted from 2 and 0.5 dp through DensityUtil.dip2px once,
     * at construction, and then read by every draw.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mProgressBarHeight = DensityUtil.dip2px(getContext(), 2);
        mProgressBarBottomMargin = DensityUtil.dip2px(getContext(), 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn before the bar so that the bar and its glow paint over it.
        if(mProgressBgEnable) {
            drawProgressBg(canvas);
        }

        if(mProgressBarEnable) {
            drawProgressBar(canvas);
        }

    }

    private void drawProgressBg(Canvas canvas) {
        // A new gradient is built on each draw because its end point depends on the current filled
        // width.
        mProgressBgGradient = new LinearGradient(0, getHeight() / 2, getWidth() * mCurrentProgress, getHeight() / 2,
                mProgressBgColorStart, mProgressBgColorEnd,  Shader.TileMode.CLAMP);
        mPaint.setShader(mProgressBgGradient);
        mProgressBgRect.set(0, 0, getWidth() * mCurrentProgress, getHeight());
        canvas.drawRect(mProgressBgRect, mPaint);
    }

    private void drawProgressBar(Canvas canvas) {
        mProgressBarGradient = new LinearGradient(0, getHeight() / 2, getWidth() * mCurrentProgress, getHeight() / 2,
                mProgressBarColorStart, mProgressBarColorEnd, Shader.TileMode.CLAMP);
        mPaint.setShader(mProgressBarGradient);

        // Example: view height 40px, bar 6px, gap 2px gives a bar from y=32 to y=38, ending at the
        // filled width.
        mProgressBarRect.set(0, getHeight() - mProgressBarHeight - mProgressBarBottomMargin,
                getWidth() * mCurrentProgress, getHeight() - mProgressBarBottomMargin);
        canvas.drawRect(mProgressBarRect, mPaint);

        // The glow is centred on the bar's right end and vertical middle, with a radius of 1.5
        // times the bar height, fading from opaque white to transparent. With a 6px bar this gives
        // a 9px radius. mProgressBarHeight / 2 is integer division, so a 5px bar is offset by 2.
        mProgressPointGradient = new RadialGradient(getWidth() * mCurrentProgress,
                getHeight() - mProgressBarHeight / 2 - mProgressBarBottomMargin, mProgressBarHeight * 1.5f, 0xFFFFFFFF,
                0x00FFFFFF, Shader.TileMode.CLAMP);
        mPaint.setShader(mProgressPointGradient);
        canvas.drawCircle(getWidth() * mCurrentProgress, getHeight() - mProgressBarHeight / 2 - mProgressBarBottomMargin,
        		            mProgressBarHeight * 1.5f, mPaint);
    }

    public void setCurrentProgress(float currentProgress) {
        this.mCurrentProgress = currentProgress;
        // invalidate() asks for onDraw to run again, so the new fraction shows on the next frame.
        invalidate();
    }

    public float getCurrentProgress() {
        return mCurrentProgress;
    }

    /**
     * This setter and the other colour and enable setters below only store the value, which onDraw
     * reads on its next pass, for example after setCurrentProgress.
     */
    public void setProgressBarColorStart(int progressBarColorStart) {
        this.mProgressBarColorStart = progressBarColorStart;
    }

    public void setProgressBarColorEnd(int progressBarColorEnd) {
        this.mProgressBarColorEnd = progressBarColorEnd;
    }

    public void setProgressBgColorStart(int progressBgColorStart) {
        this.mProgressBgColorStart = progressBgColorStart;
    }

    public void setProgressBgColorEnd(int progressBgColorEnd) {
        this.mProgressBgColorEnd = progressBgColorEnd;
    }

    public void setProgressBgEnable(boolean isProgressBgEnable) {
        this.mProgressBgEnable = isProgressBgEnable;
    }

    public void setProgressBarEnable(boolean isProgressBarEnable) {
        this.mProgressBarEnable = isProgressBarEnable;
    }
}
