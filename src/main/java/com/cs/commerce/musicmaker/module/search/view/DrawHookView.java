/*
 * Animates a check mark stroke by stroke and redraws itself every 10 ms. Each onDraw moves the
 * counters by one pixel. First the short stroke grows down and right from a point left of centre
 * until it reaches a third of the radius. Then the long stroke grows up and right from that
 * corner. Growth is per frame, so drawing speed follows how often onDraw runs.
 */
package com.cs.commerce.musicmaker.module.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DrawHookView extends View {
    private int progress;
    /**
     * Pixel offsets from the start point: line1 is the short stroke's end, line2 the long stroke's
     * end.
     */
    private int line1_x;
    private int line1_y;
    private int line2_x;
    private int line2_y;
    private final String FIRST_COLOR = "#00FFC6";

    public DrawHookView(Context context) {
        super(context);
        progress = 0;
        line1_x = 0;
        line1_y = 0;
        line2_x = 0;
        line2_y = 0;
    }

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = 0;
        line1_x = 0;
        line1_y = 0;
        line2_x = 0;
        line2_y = 0;
    }

    public DrawHookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progress = 0;
        line1_x = 0;
        line1_y = 0;
        line2_x = 0;
        line2_y = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        progress++;
        Paint paint = new Paint();

        paint.setColor(Color.parseColor(FIRST_COLOR));
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        // Both centre coordinates come from the measured width, so the mark assumes a square view.
        int baceCenterX = getMeasuredWidth()/2;
        int x1 = baceCenterX - getMeasuredWidth()/5;
        int baseCenterY = getMeasuredWidth()/2;
        int radius = (getMeasuredWidth()/2) - 5;
        RectF rectF = new RectF(baceCenterX - radius - 1,baseCenterY - radius - 1,baceCenterX + radius + 1,baseCenterY + radius + 1);

        // Example with width 100: centre 50, x1 = 30, radius 45, radius / 3 = 15, so the short
        // stroke grows from (30, 50) to (45, 65) over 15 frames.
        if (line1_x < radius/3){
            line1_x ++;
            line1_y ++;
        }

        canvas.drawLine(x1,baseCenterY,x1 + line1_x,baseCenterY + line1_y,paint);
        // In the frame where the short stroke reaches its length, line2 starts at that corner.
        // line1 is pushed one past the limit, so neither this block nor the growth above fires
        // again.
        if (line1_x == radius/3) {
            line2_x = line1_x;
            line2_y = line1_y;
            line1_x ++;
            line1_y ++;
        }
        // Continuing the example, line2_x climbs from 15 to 46 while line2_y falls from 15 to −16,
        // so the long stroke ends near (76, 34), after which the counters stop changing.
        if (line1_x >= radius/3 && line2_x <= (radius)) {
            line2_x++;
            line2_y--;
        }
        // Until the corner is reached line2 is still (0, 0), so this line runs from near the short
        // stroke's tip back to the start point.
        canvas.drawLine(x1  + line1_x - 1, baseCenterY  + line1_y, x1 + line2_x, baseCenterY + line2_y, paint);



        // Scheduled on every draw with no stop condition, so redrawing continues every 10 ms after
        // the mark is complete.
        postInvalidateDelayed(10);

    }
}
