/*
 * Draws one vertical marker over the waveform editor: a start or end selection line ending in a
 * handle bitmap, or a plain playback line, chosen by the type given to the constructor. The view
 * is placed in a RelativeLayout only through the left margin that update writes into new layout
 * params. getLineX turns that margin back into the x of the drawn line, so update, updateDx and
 * getLineX must keep the same offset for each type. The paints and the text width are built once
 * in the constructor, and each update stores the seconds that getCurrentSec returns.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.util.DensityUtil;
import com.cs.commerce.musicmaker.util.FormatUtil;
import com.cs.commerce.musicmaker.util.NumberUtil;

/**
 * PCM左、右、播放线
 */
public class PcmLineView extends View {
    /**
     * 左标识线类型
     */
    public static final int TYPE_SELECT_START = 0;
    /**
     * 右标识线类型
     */
    public static final int TYPE_SELECT_END = 1;
    /**
     * 播放线类型
     */
    public static final int TYPE_PLAYBACK = 2;
    /**
     * 左标识线默认播放时间（秒）
     */
    public static final int DEFAULT_SELECT_START_SEC = 0;
    /**
     * 右标识线默认播放时间（秒）
     */
    public static final int DEFAULT_SELECT_END_SEC = 30;
    /**
     * 播放线默认播放时间（秒）
     */
    public static final int DEFAULT_PLAYBACK_SEC = 0;

    /**
     * 每一个PcmLineView 的宽度（dp）
     */
    public static final int VIEW_WIDTH = 24;

    /**
     * The sizes below are in dp and are converted to px with DensityUtil where they are used.
     */
    private final int LINE_WIDTH = 1;

    private final int SELECT_LINE_HEIGHT = 327;

    private final int PLAYBACK_LINE_HEIGHT = 331;

    private final int INDICATOR_HEIGHT = 11;

    private final int TIME_TEXT_SIZE = 10;

    private final int SCALE_INDICATIOR_HEIGHT = 1;

    /**
     * 线宽（单位：px）
     */
    private int mLineWidth;

    /**
     * 选择线颜色
     */
    private Paint mSelectLinePaint;

    /**
     * 播放线颜色
     */
    private Paint mPlaybackLinePaint;

    /**
     * 时间文字颜色
     */
    private Paint mTimeTextPaint;

    /**
     * 左、右、播放线标识（0为左标识，1为右标识，2为播放线标识）
     */
    private int mLineType;

    /**
     * 时间文字大小（单位：px）
     */
    private int mTimeTextSize;

    /**
     * 当前LineView位于播放时间（数据源里的时间）
     */
    private double mSec;

    /**
     * 时间文字宽度
     */
    private float textWidth;

    /**
     * Left margin in px last written into the layout params. For the start type it sits one view
     * width to the left of the line.
     */
    private int mMarginPx;

    public PcmLineView(Context context, int lineType, double sec) {
        super(context);

        mLineWidth = DensityUtil.dip2px(getContext(), LINE_WIDTH);
        mLineType = lineType;
        mTimeTextSize = DensityUtil.dip2px(getContext(), TIME_TEXT_SIZE);
        mSec = sec;

        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        // 选择线
        mSelectLinePaint = new Paint();
        mSelectLinePaint.setColor(getResources().getColor(R.color.wave_view_select_line_color));
        mSelectLinePaint.setStyle(Paint.Style.FILL);
        mSelectLinePaint.setStrokeWidth(mLineWidth);
        mSelectLinePaint.setAntiAlias(true);

        // 播放线
        mPlaybackLinePaint = new Paint();
        mPlaybackLinePaint.setColor(getResources().getColor(R.color.wave_view_playback_line_color));
        mPlaybackLinePaint.setStyle(Paint.Style.FILL);
        mPlaybackLinePaint.setStrokeWidth(mLineWidth);
        mPlaybackLinePaint.setAntiAlias(true);

        // 时间文字
        mTimeTextPaint = new Paint();
        mTimeTextPaint.setColor(getResources().getColor(R.color.wave_view_select_line_color));
        mTimeTextPaint.setTextSize(mTimeTextSize);
        mTimeTextPaint.setStyle(Paint.Style.FILL);
        mTimeTextPaint.setAntiAlias(true);

        // Measured once from the seconds given to the constructor. Later updates change mSec but
        // not this width, which onMeasure uses as the measured width.
        textWidth = mTimeTextPaint.measureText(FormatUtil.formatSeconds(mSec));

    }

    /**
     * 绘制左右标识线
     *
     * @param canvas
     */
    private void drawSelectLine(Canvas canvas) {
        // The line runs from 1dp below the top down to the handle's top edge, and the handle's
        // centre sits at 1dp + 327dp. Example at density 2: the top is 2px and the height 654px,
        // so with a 40px handle the line runs from 2 to 636 and the handle is drawn from 636 to
        // 676.
        int rectHeight = DensityUtil.dip2px(getContext(), SELECT_LINE_HEIGHT);
        int rectMarginTop = DensityUtil.dip2px(getContext(), 1);

        if (mLineType == TYPE_SELECT_START) {
            // The bitmap is decoded again on every draw. The start line is drawn at x equal to the
            // left handle's width, so the handle fills the space left of the line.
            Bitmap left = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.acty_cut_select_left);
            canvas.drawLine(left.getWidth(), rectMarginTop, left.getWidth(), rectMarginTop
                    + rectHeight - left.getHeight() / 2, mSelectLinePaint);
            canvas.drawBitmap(left, 0, rectMarginTop + rectHeight - left.getHeight() / 2, null);

        } else {
            Bitmap right = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.acty_cut_select_right);
            // The end line sits at x 0 and its handle is drawn half a line width to the right, so
            // the handle hangs off the line's right side.
            canvas.drawLine(0, rectMarginTop, 0, rectMarginTop + rectHeight - right.getHeight() / 2,
                    mSelectLinePaint);
            canvas.drawBitmap(right, mLineWidth / 2, rectMarginTop + rectHeight
                    - right.getHeight() / 2, null);
        }

    }

    /**
     * 绘制播放线
     *
     * @param canvas
     */
    private void drawPlaybackLine(Canvas canvas) {
        int rectHeight = DensityUtil.dip2px(getContext(), PLAYBACK_LINE_HEIGHT);
        int rectMarginTop = DensityUtil.dip2px(getContext(), 1);
        // Runs 331dp down from 1dp below the top, 4dp further than the point where the selection
        // lines meet their handles.
        canvas.drawLine(0, rectMarginTop, 0, rectMarginTop + rectHeight, mPlaybackLinePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the parent's measured height but replaces the width with the measured width of the
        // time text.
        setMeasuredDimension(NumberUtil.toInt(textWidth), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLineType == TYPE_PLAYBACK) {
            drawPlaybackLine(canvas);
        } else {
            drawSelectLine(canvas);
        }
    }

    /**
     * Converts the line's x into the left margin. The start type subtracts one view width because
     * its line is at the view's right side; the other types use the x as is. Example at density 2,
     * where 24dp is 48px: a start line at 300px gets margin 252, and getLineX returns 252 + 48 =
     * 300 again. New 350dp-tall params are set on every call, which requests a new layout.
     */
    public void update(int marginPx, double sec) {
        int pcm_width = DensityUtil.dip2px(getContext(), VIEW_WIDTH);

        mSec = sec;

        if (mLineType == TYPE_PLAYBACK) {
            // 更新 mMarginPx 值用来 layout
            mMarginPx = marginPx;
        } else if (mLineType == TYPE_SELECT_START) {
            // 更新 mMarginPx 值用来 layout
            mMarginPx = marginPx - pcm_width;
        } else if (mLineType == TYPE_SELECT_END) {
            // 更新 mMarginPx 值用来 layout
            mMarginPx = marginPx;
        }


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pcm_width,
                DensityUtil.dip2px(getContext(), 350));
        lp.setMargins(mMarginPx, 0, 0, 0);
        this.setLayoutParams(lp);

    }

    /**
     * 更新位移
     *
     * @param dx
     */
    public void updateDx(int dx, double second) {

        // update() subtracts a full width for the start type only, so starting from the line x
        // moves every view's margin by exactly dx.
        int newMarginPx = getLineX() + dx;
        update(newMarginPx, second);
    }

    /**
     * 获取view坐标中的线x轴上的坐标
     *
     * @return
     */
    public int getLineX() {
        // Reverses update's offset by adding the view width back for the start type only; an
        // unknown type returns the margin as is.
        if (mLineType == TYPE_PLAYBACK) {
            return mMarginPx;
        }
        if (mLineType == TYPE_SELECT_START) {
            return mMarginPx + DensityUtil.dip2px(getContext(), VIEW_WIDTH);
        }
        if (mLineType == TYPE_SELECT_END) {
            return mMarginPx;
        }
        return mMarginPx;
    }

    /**
     * Seconds last passed to the constructor or to update; they are not worked out from the view's
     * position.
     */
    public double getCurrentSec() {
        return mSec;
    }

}
