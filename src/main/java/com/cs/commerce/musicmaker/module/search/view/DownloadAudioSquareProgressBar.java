/*
 * Draws download progress as a stroke running around the outline of a square. It starts at the
 * bottom-left corner, goes up the left side, right along the top, down the right side and back
 * left along the bottom. Each quarter of the 0–100 range fills one side. update stores the value
 * and requests a redraw, and onDraw rebuilds the whole path from it each time, using a side length
 * fixed at construction.
 */
package com.cs.commerce.musicmaker.module.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cs.commerce.musicmaker.util.DensityUtil;

public class DownloadAudioSquareProgressBar extends ImageView {
    // 进度条布局的宽度
    private final int VIEW_WIDTH = 43;
    // 进度条画笔宽度
    private final int PAINT_STROKE_WIDTH = 5;
    //主色调
    private final String FIRST_COLOR = "#00FFC6";
    private final String SECOND_COLOR = "#E35401";
    private final String THIRD_COLOR = "#E35401";
    private final String FORTH_COLOR = "#ffc718";

    // 控件的宽度
    private int mWidth;
    // Rect 实例
    private RectF mRectF;
    // 进度画笔实例
    private Paint mProgressPaint;
    // 背景画笔实例
    private Paint mDefaultPaint;
    // 进度
    private int mProgress;
    //补偿
    private int mDot;
    //声明画笔宽度
    private int mPaintStrokeWidth;

    public DownloadAudioSquareProgressBar(Context context) {
        this(context, null);
    }

    public DownloadAudioSquareProgressBar(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public DownloadAudioSquareProgressBar(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init();
    }

    private void init() {
        // 获取控件总体宽高
        mWidth = getMeasuredWidth();
        // 判断是否为0，如果为0 ，自己给它赋值
        if (mWidth <= 0) {
            // In the constructor the view has not been measured yet, so getMeasuredWidth normally
            // returns 0 and the side is fixed at 43dp; later layout sizes don't change mWidth.
            mWidth = DensityUtil.dip2px(getContext(), VIEW_WIDTH);
        }
        //基准值
        mDot = DensityUtil.dip2px(getContext(), PAINT_STROKE_WIDTH);
        mPaintStrokeWidth = DensityUtil.dip2px(getContext(), PAINT_STROKE_WIDTH);
        mRectF = new RectF(mPaintStrokeWidth, mPaintStrokeWidth, mWidth - mPaintStrokeWidth, mWidth - mPaintStrokeWidth);
        initPaint();

    }

    private void initPaint() {
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mPaintStrokeWidth);
        mProgressPaint.setColor(Color.parseColor(FIRST_COLOR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();

        int progressLength = 0;

        // Every case starts at the bottom-left corner; y grows downward, so the first side is
        // drawn by decreasing y.
        path.moveTo(0, mWidth);
        if (mProgress <= 25){
            // 当前已经注入长度
            progressLength = (mWidth * mProgress / 25);
            // Example with mWidth 43 and progress 10: 43 * 10 / 25 = 17 after integer division, so
            // the line goes up to (0, 26).
            path.lineTo(0, mWidth - progressLength);
        } else if (mProgress <= 50){
            // Sides two to four span mWidth − mDot, with mDot equal to the stroke width. Example
            // with mWidth 43, mDot 5 and progress 40: 15 * 38 / 25 = 22, so the top edge reaches x
            // = 22; at 50 it reaches 38.
            progressLength = (mProgress - 25)  * (mWidth - mDot) / 25;
            path.lineTo(0, 0); // 绘制第一条线
            path.lineTo(progressLength, 0); //绘制第二条线
        } else if (mProgress <= 75) {
            //第三条线起点x=mWidth 起初x=mDot 故mDot 计算补偿
            progressLength = (mProgress - 50)  * (mWidth - mDot) / 25;
            path.lineTo(0, 0);
            path.lineTo(mWidth, 0);
            // Example at progress 60: 10 * 38 / 25 = 15, so the right edge runs down to (43, 15).
            path.lineTo(mWidth ,progressLength);
        } else if (mProgress <= 100){
            //第四条线起点x=mDot 起初x=mDot 故mDot 计算补偿
            progressLength = (mProgress - 75)  * (mWidth - mDot) / 25;
            path.lineTo(0, 0);
            path.lineTo(mWidth, 0);
            path.lineTo(mWidth ,mWidth);
            // Example at progress 90: 15 * 38 / 25 = 22, so the bottom edge ends at x = 43 − 5 −
            // 22 = 16; at 100 it ends at 0, back on the starting corner.
            path.lineTo(mWidth - mDot - progressLength ,mWidth);
        }
        canvas.drawPath(path, mProgressPaint);
    }

    // 进度更新
    public void update(int progress) {
        // The value is stored even when outside 0 to 100, but a redraw is requested only inside
        // that range; postInvalidate lets update be called from any thread.
        this.mProgress = progress;
        if (progress <= 100 && progress >=0) {
            // 调用重绘
            postInvalidate();

        }
    }
}
