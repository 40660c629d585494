/*
 * An ImageView that fills the whole view with its bitmap, stretched, and rounds all four corners,
 * the top two or the bottom two. The radius and corner choice come from XML attributes (defaults
 * 5dp and all corners) or from setCornerRadius. onDraw does not call super. Instead it builds a
 * BitmapShader scaled to the view whenever the drawable's bitmap changes and keeps it on the
 * shared Paint. The chosen draw method then fills shapes with that shader, so the image shows only
 * inside those shapes.
 */
package com.cs.commerce.musicmaker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.commerce.musicmaker.R;

public class RoundImageView extends ImageView {

    public enum RoundType {
        ALL_ROUND, TOP_ROUND, BOTTOM_ROUND
    }

    private Paint mPaint;
    private int mCornerRadius;
    private Shader mShader;
    private Bitmap mBitmap;

    private RoundType mRoundType = RoundType.ALL_ROUND;

    public RoundImageView(Context context) {
        super(context);
        init(null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);

    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            mCornerRadius = (int) typedArray.getDimension(R.styleable.RoundImageView_corner_radius, DrawUtils.dip2px(5));
            // Attribute values 0, 1 and 2 select all, top and bottom rounding. Any other value
            // keeps the ALL_ROUND default.
            int roundType = typedArray.getInt(R.styleable.RoundImageView_round_type, 0);
            if (roundType == 0) {
                mRoundType = RoundType.ALL_ROUND;
            } else if (roundType == 1) {
                mRoundType = RoundType.TOP_ROUND;
            } else if (roundType == 2) {
                mRoundType = RoundType.BOTTOM_ROUND;
            }

            typedArray.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        if (null == drawable) {
            return;
        }

        if (null == drawable.getBitmap()) {
            return ;
        }

        // The shader and its matrix are rebuilt only when the bitmap object changes. Otherwise the
        // Paint keeps the shader from an earlier draw.
        if (null == mBitmap || mBitmap != drawable.getBitmap()) {
            mBitmap = drawable.getBitmap();

            int bitmapWidth = mBitmap.getWidth();
            int bitmapHeight = mBitmap.getHeight();
            // X and Y are scaled separately, so aspect ratio is not kept: a 100x50 bitmap in a
            // 200x200 view gets scaleX 2 and scaleY 4.
            float scaleX = getWidth() * 1.0f / bitmapWidth;
            float scaleY = getHeight() * 1.0f / bitmapHeight;

            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY);

            // With the local matrix applied, the bitmap covers exactly the view rectangle. CLAMP
            // repeats edge pixels for anything drawn outside it.
            mShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mShader.setLocalMatrix(matrix);
            mPaint.setShader(mShader);
        }

        switch (mRoundType) {
            case ALL_ROUND :
                drawRoundImage(canvas);
                break;
            case TOP_ROUND :
                drawTopRoundImage(canvas);
                break;
            case BOTTOM_ROUND :
                drawBottomRoundImage(canvas);
                break;
        }
    }

    public void setCornerRadius(int radius) {
        this.mCornerRadius = radius;
        // invalidate() makes the new radius appear on the next draw.
        invalidate();
    }

    private void drawRoundImage(Canvas canvas) {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rectF, mCornerRadius, mCornerRadius, mPaint);
    }

    private void drawTopRoundImage(Canvas canvas) {
        // A rounded rect 2r tall rounds the top corners. A plain rect from y=r down then covers
        // that rect's lower rounded corners. For r=10 and height 100, the rounded part spans 0 to
        // 20 and the plain part spans 10 to 100.
        int rectF2Bottom = 2 * mCornerRadius;
        RectF topRectF = new RectF(0, 0, getWidth(), rectF2Bottom);
        RectF bottomRectF = new RectF(0, mCornerRadius, getWidth(), getHeight());

        canvas.drawRoundRect(topRectF, mCornerRadius, mCornerRadius, mPaint);
        canvas.drawRect(bottomRectF, mPaint);
    }

    private void drawBottomRoundImage(Canvas canvas) {
        // This mirrors the top case: the rounded rect occupies the last 2r pixels, and a plain
        // rect from 0 to height minus r hides its upper rounded corners.
        int rectF2Top = 2 * mCornerRadius;
        RectF topRectF = new RectF(0, 0, getWidth(), getHeight() - mCornerRadius);
        RectF bottomRectF = new RectF(0, getHeight() - rectF2Top, getWidth(), getHeight());

        canvas.drawRoundRect(bottomRectF, mCornerRadius, mCornerRadius, mPaint);
        canvas.drawRect(topRectF, mPaint);
    }
}
