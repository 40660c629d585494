/*
 * Draws a translucent dark disc with the splash_close_splash bitmap at its centre. Over these it
 * draws a white arc that starts at the top and sweeps clockwise in proportion to progress over
 * max. The style attribute selects an outline arc (STROKE) or a filled wedge (FILL). start
 * animates progress from 0 to 100 with a ValueAnimator that calls setProgress each frame.
 * setProgress clamps to max and uses postInvalidate, so it may be called off the UI thread. The
 * centre is taken from the width alone for both x and y, so the drawing assumes a square view.
 */
package com.cs.commerce.musicmaker.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.cs.commerce.musicmaker.R;

public class RoundProgressBar extends View {
    private Paint paint, newPaint;
    private int max;
    /**
     * interval plus twice lineWidth is the inset in px between the ring radius and the arc bounds.
     */
    private int progress, interval = 8;
    private float lineWidth = 1.0f;
    private int style;
    public static final int STROKE = 0;
    public static final int FILL = 1;

    private String text;
    private float textSize;
    private float roundWidth;
    private RectF oval;
    private Resources mResource;
    private Rect mSrcRect, mDisRect;
    private Bitmap mClose;
    private ValueAnimator mAnimator;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        newPaint = new Paint();
        mResource = context.getResources();
        mSrcRect = new Rect();
        mDisRect = new Rect();
        oval = new RectF();

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        // When attributes are absent, the defaults are 15 and 5 px, max 100, and style 0, which is
        // STROKE.
        textSize = array.getDimension(R.styleable.RoundProgressBar_textSize, 15);

        text = array.getString(R.styleable.RoundProgressBar_textStr);

        roundWidth = array.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);

        max = array.getInteger(R.styleable.RoundProgressBar_max, 100);

        style = array.getInt(R.styleable.RoundProgressBar_style, 0);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 画最外层的背景圆
         */
        int radius = (int) (getWidth() - roundWidth) / 2; // 圆环的半径
        // For width 100 and roundWidth 5, radius = (int)95 / 2 = 47 and centre = 50. The
        // background disc below uses centre as its radius, so it fills the full width.
        int centre = getWidth() / 2; // 获取圆心的x坐标
        paint.setColor(getResources().getColor(R.color.black_translucent)); // 设置背景圆的颜色
        paint.setStyle(Paint.Style.FILL); // 设置实心
        // setAlpha after setColor replaces the colour's own alpha with 50 out of 255.
        paint.setAlpha(50);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, centre, paint); // 画出背景圆

        // The reset clears the fill style and alpha so they do not affect the bitmap and arc drawn
        // next.
        paint.reset();

        /**
         * 画图标
         */
        paint.setColor(Color.parseColor("#ffffff"));
        // The bitmap is fetched from resources on every draw. Its destination rect is the same
        // size as the source and centred, so it is drawn unscaled.
        mClose = ((BitmapDrawable) mResource.getDrawable(R.mipmap.splash_close_splash)).getBitmap();

        mSrcRect.set(0, 0, mClose.getWidth(), mClose.getHeight());
        mDisRect.set(centre - mClose.getWidth() / 2, centre - mClose.getHeight() / 2,
            mClose.getWidth() / 2 + centre, mClose.getHeight() / 2 + centre);

        canvas.drawBitmap(mClose, mSrcRect, mDisRect, paint);
        paint.reset();

        /**
         * 画进度条
         */

        paint.setStrokeWidth(10); // 设置圆环的宽度
        paint.setColor(Color.parseColor("#ffffff")); // 设置进度的颜色
        paint.setStyle(Paint.Style.FILL); // 设置实心
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置圆形笔头
        // With the defaults, innerInterval = 8 + 2 = 10, so for radius 47 and centre 50 the arc
        // bounds run from 13 to 87 on both axes.
        float innerInterval = interval + lineWidth * 2;

        oval.set(centre -
                radius + innerInterval, centre - radius + innerInterval,
            centre + radius - innerInterval, centre + radius - innerInterval); // 用于定义的圆弧的形状和大小的界限
        switch (style) {
            case STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                // -90 degrees is the top of the circle. The sweep is integer arithmetic: progress
                // 25 of max 100 gives 360*25/100 = 90 degrees.
                canvas.drawArc(oval, -90, 360 * progress / max, false, paint); // 根据进度画圆弧
                break;
            }
            case FILL: {
                // useCenter=true below turns the arc into a pie wedge, and the 10px stroke
                // thickens its edges.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // When progress is 0, no wedge is drawn.
                if (progress != 0)
                    canvas.drawArc(oval, -90, 360 * progress / max, true, paint); // 根据进度画圆弧
                break;
            }
            default:
                break;
        }
    }

    public void start(long duration) {
        // The animation always runs 0 to 100 whatever max is. setProgress clamps values above max,
        // and with max 200 the wedge ends at half.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                setProgress(value);
            }
        });

        // The reference is kept so that stop() can cancel this animator.
        mAnimator = valueAnimator;
        valueAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // progress is set directly, without postInvalidate, so the new value shows on the next
        // redraw.
        progress = Math.min(100, max);
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // 0 is accepted; only negative values throw.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件,由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so they draw as a full circle.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

}
