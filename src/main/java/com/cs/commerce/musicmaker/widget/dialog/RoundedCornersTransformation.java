/*
 * Copies a bitmap at the source's own size onto a pooled or new ARGB_8888 bitmap, painting through
 * a BitmapShader so that only the shapes drawn get pixels. The constructor fixes radius, margin
 * and corner; transform reads them, and getId folds them into the cache key. outWidth and
 * outHeight are not used.
 */
package com.cs.commerce.musicmaker.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * A Glide 3 transformation that rounds a corner of the image with the given radius, the image
 * drawn inset by margin on every side. The pixels outside the rounded shape are transparent.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        TOP_RIGHT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();

        // A bitmap of this size and config is reused from Glide's pool when one is free; the null
        // check covers a pool that has none.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        float left = margin;
        float top = margin;
        float right = width - margin;
        float bottom = height - margin;
        float diameter = radius * 2;

        switch (cornerType) {
            case TOP_RIGHT:
                // the rounded corner, then the rest of the image as two square-cornered parts
                canvas.drawRoundRect(new RectF(right - diameter, top, right, top + diameter), radius, radius, paint);
                // Example with width 100, height 80, margin 0, radius 10: the round rect covers x
                // 80..100 and y 0..20, this rect covers x 0..90 and y 0..80, and the next covers x
                // 90..100 and y 10..80. So only the area outside the arc in x 90..100, y 0..10
                // stays unpainted.
                canvas.drawRect(new RectF(left, top, right - radius, bottom), paint);
                canvas.drawRect(new RectF(right - radius, top + radius, right, bottom), paint);
                break;
        }
        return bitmap;
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache key, so transformations with equal radius, margin and
        // corner share cached results.
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ", cornerType="
                + cornerType.name() + ")";
    }
}
