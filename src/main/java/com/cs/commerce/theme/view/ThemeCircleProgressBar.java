/*
 * Draws a circular download ring: a colored arc sweeps clockwise from the top by the given angle,
 * and the rest of the circle is drawn in translucent white. Size and stroke are fixed when the
 * view is constructed.
 */
package com.cs.commerce.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cs.commerce.musicmaker.util.DensityUtil;

/**
 * 主题显示界面的进度view
 */
public class ThemeCircleProgressBar extends ImageView {

    private final int VIEW_WIDTH = 60;
    private final int PAINT_STROKE_WIDTH = 3;

    private Paint mProgressPaint;
    private Paint mDefaultPaint;
    private RectF mRectF;
    private int mWidth;
    private int mImageViewMode;

    private final String PROGRESS_COLOR = "#E35401";
    private final String DEFAULT_COLOR = "#4CFFFFFF";
    private float mAngel;
    private int mPaintStrokeWidth;

    //各种构造函数
    public ThemeCircleProgressBar(Context context) {
        this(context, null);
    }

    public ThemeCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeCircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mWidth = getMeasuredWidth();
        // The measured width is still zero during construction, so the ring is always sized from
        // the 60 dp default.
        if (mWidth <= 0) {
            mWidth = DensityUtil.dp2px(getContext(), VIEW_WIDTH);
        }

        mPaintStrokeWidth = DensityUtil.dp2px(getContext(), PAINT_STROKE_WIDTH);

        // Inset by the stroke width on every side so the stroke stays inside the square; 120 px
        // wide with a 6 px stroke gives 6 to 114.
        mRectF = new RectF(mPaintStrokeWidth, mPaintStrokeWidth, mWidth - mPaintStrokeWidth, mWidth - mPaintStrokeWidth);

        initPaint();
    }

    private void initPaint() {
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mPaintStrokeWidth);
        mProgressPaint.setColor(Color.parseColor(PROGRESS_COLOR));

        mDefaultPaint = new Paint();
        mDefaultPaint.setAntiAlias(true);
        mDefaultPaint.setStyle(Paint.Style.STROKE);
        mDefaultPaint.setStrokeWidth(mPaintStrokeWidth);
        mDefaultPaint.setColor(Color.parseColor(DEFAULT_COLOR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 加这句话是让弧形改为从顶部开始，否则我们看到的是从时钟3点方向开始
        canvas.rotate(-90, mWidth / 2, mWidth / 2);
        // The progress arc and then the remainder together close the circle; angles are expected
        // in the range 0 to 360. super.onDraw is not called, so no image drawable is shown.
        canvas.drawArc(mRectF, 0, mAngel, false, mProgressPaint);

        canvas.drawArc(mRectF, mAngel, 360 - mAngel, false, mDefaultPaint);

    }

    public void update(float angel) {
        mAngel = angel;
        // postInvalidate lets download callbacks update the ring from any thread.
        postInvalidate();
    }
}
