/*
 * Draws the image's bitmap as a filled circle. An anti-aliased paint carries a BitmapShader scaled
 * to the view's measured width, and the shader is rebuilt only when the drawable's bitmap changes.
 */
package com.cs.commerce.musicmaker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {


    private Paint mPaint;
    private Bitmap mBitmap;
    private Shader mShader;


    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawable must be a BitmapDrawable or the cast fails. With no drawable or no bitmap,
        // nothing is drawn at all, since super.onDraw is never called.
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        if (drawable == null || drawable.getBitmap() == null) {
            return;
        }
        if (mBitmap == null || mBitmap != drawable.getBitmap()) {
            mBitmap = drawable.getBitmap();
            int min = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
            // For example, a 200x300 bitmap in a 100-pixel-wide view gives scale 0.5, so its
            // 200-pixel side fills the width. The shader starts at the top-left corner, and CLAMP
            // repeats the edge pixels beyond the bitmap.
            float scale = getMeasuredWidth() * 1f / min;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            mShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mShader.setLocalMatrix(matrix);
            mPaint.setShader(mShader);
        }
        int radius = Math.min(getWidth() / 2, getHeight() / 2);
        // The measured width is used for both center coordinates, so the circle is centered only
        // in a square view; a 100x100 view gives center (50, 50) and radius 50.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2, radius, mPaint);
    }
}
