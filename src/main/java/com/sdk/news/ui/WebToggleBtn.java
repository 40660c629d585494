/*
 * Draws a pill-shaped two-state switch labelled Web and Instant, with a thumb that animates
 * between its halves. onMeasure sizes the background, thumb and label bounds and places the thumb
 * for mCurrentState. A tap's up event or setState changes the state, and resetAnimationAttr arms
 * an animation. onDraw then advances that animation each frame and re-invalidates until progress
 * reaches 1. Progress is time-based through getAnimationProgress, whose clock mStartTime starts on
 * the first animated frame; only state changes made by touch reach the OnToggleBtnChangedListener.
 */
package com.sdk.news.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sdk.news.R;
import com.sdk.news.utils.DensityUtils;

/**
 * 网页瞬间切换开关
 */

public class WebToggleBtn extends View {
    public static final int STATE_WEB = 1;
    public static final int STATE_INSTANT = 2;

    private float mDownX;

    private Paint mBgPaint;
    private RectF mBgRectF;

    private Paint mAnimationPaint;
    private RectF mAnimationRectF;
    private AnimationElement mAnimationElement;

    private Paint mTextPaint;
    private String mText1;
    private String mText2;
    private Rect mText1RectF = new Rect();
    private Rect mText2RectF = new Rect();


    private int mWidth;
    private int mHeight;
    private int mPadding;

    /**
     * -1 means the animation clock has not started; getAnimationProgress stamps it on its next
     * call.
     */
    private long mStartTime = -1;

    //自定义属性
    private int mAnimationColor;
    private int mBgColor;
    private int mDuration;
    private float mMaxScale;

    private int mTextColor;
    private int mTextSize;

    /**
     * Holds the target state; during an animation the thumb is still travelling toward this side.
     */
    private int mCurrentState; //当前状态
    private float mUpX;
    private OnToggleBtnChangedListener mOnToggleBtnChangedListener;

    public WebToggleBtn(Context context) {
        this(context, null);
    }

    public WebToggleBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public WebToggleBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mText1 = "Web";
        mText2 = "Instant";
        mCurrentState = STATE_WEB;
        initAttr(context, attrs);
        initPaints();

    }

    private void initAttr(Context context, AttributeSet attrs) {
        // Defaults apply where attrs give no value: 300 ms duration, 1.5 max scale and 14 dp text.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WebToggleBtn);
        mAnimationColor = ta.getColor(R.styleable.WebToggleBtn_animation_view_color, Color.parseColor("#ff00ff00"));
        mBgColor = ta.getColor(R.styleable.WebToggleBtn_bg_color, Color.parseColor("#ff666666"));
        mDuration = ta.getInteger(R.styleable.WebToggleBtn_animation_duration, 300);
        mTextColor = ta.getColor(R.styleable.WebToggleBtn_text_color, Color.parseColor("#ffff0000"));
        mTextSize = ta.getDimensionPixelSize(R.styleable.WebToggleBtn_text_size, DensityUtils.dp2px(context, 14.0f));
        mMaxScale = ta.getFloat(R.styleable.WebToggleBtn_max_scale, 1.5f);
        ta.recycle();
    }

    private void initPaints() {
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(mBgColor);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mAnimationPaint = new Paint();
        mAnimationPaint.setAntiAlias(true);
        mAnimationPaint.setColor(mAnimationColor);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes come straight from the measure specs. Recreating AnimationElement here puts the
        // thumb at rest on the current state's side and drops any running animation.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Left padding is used as the inset on every side.
        mPadding = getPaddingLeft();
        mAnimationElement = new AnimationElement();
        mAnimationElement.scale = 1f;
        mAnimationElement.running = false;
        // The right-side offset equals the thumb width: with width 200 and padding 4 the thumb is
        // 96 wide and starts at x 4 or 100, ending at 100 or 196.
        mAnimationElement.offset = mCurrentState == STATE_INSTANT ? (mWidth / 2 - mPadding) : 0;

        mBgRectF = new RectF(0, 0, mWidth, mHeight);
        mAnimationRectF = new RectF(0, 0, mWidth / 2 - mPadding, mHeight - 2 * mPadding);
        mTextPaint.getTextBounds(mText1, 0, mText1.length(), mText1RectF);
        mTextPaint.getTextBounds(mText2, 0, mText2.length(), mText2RectF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mBgRectF, mHeight / 2, mHeight / 2, mBgPaint);
        // save and restore confine the scale and translate to the thumb, so the labels draw
        // unscaled.
        canvas.save();
        // Pivot is the thumb's centre, a quarter of the inner width plus the padding and the
        // current offset, so the thumb grows about its own middle.
        canvas.scale(mAnimationElement.scale, 1f, (mWidth - 2 * mPadding) / 4 + mPadding + mAnimationElement.offset, mHeight / 2);
        canvas.translate(mPadding + mAnimationElement.offset, mPadding);
        canvas.drawRoundRect(mAnimationRectF, mHeight / 2 - mPadding, mHeight / 2 - mPadding, mAnimationPaint);
        canvas.restore();

        // Both labels share a baseline taken from the first label's bounds height, which centres
        // the text vertically. The x is the centre of each inner half because the paint aligns
        // text to CENTER.
        canvas.drawText(mText1, (mWidth - 2 * mPadding) / 4 + mPadding, (mHeight - mText1RectF.height()) / 2 + mText1RectF.height(), mTextPaint);
        canvas.drawText(mText2, (mWidth - 2 * mPadding) * 3 / 4 + mPadding, (mHeight - mText1RectF.height()) / 2 + mText1RectF.height(), mTextPaint);


        if (mAnimationElement.running) {
            float progress = getAnimationProgress();

            if (mAnimationElement.expanding) {
                // With mMaxScale 1.5, progress 0.25 gives scale 1.25 while expanding. After
                // progress passes 0.5, the shrinking formula gives 1.25 again at 0.75 and 1 at 1.
                mAnimationElement.scale = (mMaxScale - 1) * 2 * progress + 1;
            } else {
                mAnimationElement.scale = (mMaxScale - 1) * 2 * (1 - progress) + 1;
            }

            // The flag flips only after this frame's scale is computed, so shrinking begins on the
            // next frame.
            if (progress >= 0.5f) {
                mAnimationElement.expanding = false;
            }

            if (mCurrentState == STATE_WEB) {
                // Moving to STATE_WEB slides the offset from full travel down to 0; with 96 of
                // travel, progress 0.5 gives 48.
                mAnimationElement.offset = (mWidth / 2 - mPadding) * (1 - progress);
            } else if (mCurrentState == STATE_INSTANT) {
                mAnimationElement.offset = (mWidth / 2 - mPadding) * progress;
            }

            if (progress >= 1) {
                mAnimationElement.running = false;
            }

            // Invalidating from onDraw schedules the next frame; once running is false the loop
            // stops.
            invalidate();
        }
    }

    private float getAnimationProgress() {
        if (mStartTime == -1) {
            mStartTime = SystemClock.uptimeMillis();
        }

        // Compute the animation progess (aka a value in [0, 1]) given the time
        // elapsed and the animation duration.
        long runTime = (SystemClock.uptimeMillis() - mStartTime);
        // For example, a 300 ms duration with 150 ms elapsed gives 0.5; the clamp holds late
        // frames at 1.
        float progress = (float) runTime / (float) mDuration;
        progress = Math.max(0, Math.min(progress, 1));

        return progress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                mUpX = event.getX();
                handleActionUp();
                break;
        }
        // Returning true for every action keeps the view receiving the UP that follows a DOWN.
        return true;
    }

    public void setState(int state) {
        // Setting the current state does nothing; unlike a touch, this path never calls the
        // listener.
        if (mCurrentState == state) {
            return;
        }
        mCurrentState = state;
        resetAnimationAttr();
        invalidate();
    }

    /**
     * 处理ActionUp的具体逻辑
     */
    private void handleActionUp() {
        // Only the lift position matters: left of the midline selects STATE_WEB and right selects
        // STATE_INSTANT. Tapping the side that is already active returns before animating or
        // notifying.
        if (mUpX < mWidth / 2) {
            if (mCurrentState == STATE_WEB) {
                return;
            } else {
                mCurrentState = STATE_WEB;
            }
        } else {
            if (mCurrentState == STATE_INSTANT) {
                return;
            } else {
                mCurrentState = STATE_INSTANT;
            }
        }

        resetAnimationAttr();
        invalidate();
        if (mOnToggleBtnChangedListener != null) {
            mOnToggleBtnChangedListener.onStateChanged(mCurrentState);
        }
    }

    /**
     * 重置动画相关属性
     */
    private void resetAnimationAttr() {
        // Not measured yet; onMeasure places the element from mCurrentState
        if (mAnimationElement == null) {
            return;
        }
        mAnimationElement.running = true;
        mAnimationElement.scale = 1f;
        mAnimationElement.expanding = true;
        mStartTime = -1;
        // The thumb starts from the previous state's side: a change to STATE_WEB starts at full
        // offset and slides to 0.
        mAnimationElement.offset = mCurrentState == STATE_WEB ? (mWidth / 2 - mPadding) : 0;
    }


    /**
     * Mutable thumb animation state shared by onMeasure, resetAnimationAttr and onDraw.
     */
    class AnimationElement {
        float scale;
        float offset;
        boolean expanding;
        boolean running;
    }

    public void setOnToggleBtnChangedListener(OnToggleBtnChangedListener onToggleBtnChangedListener) {
        this.mOnToggleBtnChangedListener = onToggleBtnChangedListener;
    }

    public interface OnToggleBtnChangedListener {
        void onStateChanged(int currentState);
    }
}
