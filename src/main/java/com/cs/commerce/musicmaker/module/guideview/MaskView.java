/*
 * Draws a dimming layer with a transparent hole around a target rectangle, and lays out its child
 * views beside or inside that hole. setTargetRect stores the raw rectangle, and updateTargetRect
 * copies it into targetRect with padding applied. onLayout places each child relative to
 * targetRect using the child's align, gravity and offsets. onDraw fills an offscreen bitmap with
 * the overlay color, clears the hole shape and draws the bitmap. Padding, shape, corner radius and
 * hidden state are plain field writes that take effect on the next target update or redraw.
 */
package com.cs.commerce.musicmaker.module.guideview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.utils.DrawUtils;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.util.LogUtil;

class MaskView extends ViewGroup {
    /**
     * 透明区域
     */
    private final RectF targetRect = new RectF();
    private final RectF rawTargetRect = new RectF();
    /**
     * Set to the full measured size in onMeasure unless setMaskRect has fixed it.
     */
    private final RectF maskRect = new RectF();
    /**
     * 子View的布局区域
     */
    private final RectF childRect = new RectF();
    /**
     * Only its color, including alpha, is used, as the fill in onDraw; a new Paint's color is
     * opaque black.
     */
    private final Paint backgroundPaint = new Paint();
    /**
     * Offscreen bitmap that holds the overlay and its hole.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;

    private Paint clearPaint;
    private Paint dimPaint;
    private Paint holePaint;

    /**
     * When true, onDraw skips drawing the overlay bitmap.
     */
    private boolean maskHidden;

    /**
     * 是否手动设置过蒙版区域
     */
    private boolean customBounds;
    /**
     * to support padding
     */
    private int paddingAll = 0;
    /**
     * A nonzero per-side padding replaces paddingAll on its side; paddingAll still applies to
     * every side whose own padding is zero.
     */
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;
    private int cornerRadius = 0;
    private int shape = 0;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // there is no draw, needs to override setWillNotDraw when extends ViewGroup
        setWillNotDraw(false);
        Point size = new Point();
        size.x = getResources().getDisplayMetrics().widthPixels;
        size.y = getResources().getDisplayMetrics().heightPixels;

        // Sized once from the display metrics at 4 bytes per pixel, so 1080x1920 px takes about
        // 8.3 MB; it is not resized later.
        maskBitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);

        dimPaint = new Paint();
        dimPaint.setColor(0xcc000000);

        clearPaint = new Paint();
        clearPaint.setColor(getResources().getColor(android.R.color.transparent));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        holePaint = new Paint();
        holePaint.setColor(0xFFffffff);
        // CLEAR sets every covered pixel of the mask bitmap to fully transparent, which cuts the
        // hole; the paint color has no effect.
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Anti-aliasing smooths the edges of the circle and the rounded corners.
        holePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, maskBitmap is null, so the view must not be attached and drawn again.
        try {
            clearFocus();
            maskCanvas.setBitmap(null);
            maskBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Takes the full size the parent offers, whatever the spec mode.
        setMeasuredDimension(width, height);

        // 更新目标矩形
        if (!customBounds) {
            // Without custom bounds the mask covers the whole view, and targetRect is rebuilt so
            // that padding set since the last update applies.
            maskRect.set(0, 0, width, height);
            updateTargetRect();
        }

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child != null) {
                // Children must carry MaskView.LayoutParams; this cast and the one in onLayout
                // fail otherwise.
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp == null) {
                    child.setLayoutParams(lp);
                }

                // Adding AT_MOST to a size forms an AT_MOST measure spec, so each child may take
                // up to the mask's full width and height.
                measureChild(child,
                        width + MeasureSpec.AT_MOST,
                        height + MeasureSpec.AT_MOST);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp == null) {
                    continue;
                }

                // The child's edge meets the hole's edge on the align side, then gravity places it
                // along that edge. For example, align 4 with a 120 px tall child under a hole
                // ending at y 500 spans y 500 to 620.
                switch (lp.align) {
                    case 1: // 目标左侧
                        childRect.right = targetRect.left;
                        childRect.left = childRect.right - child.getMeasuredWidth();
                        layoutVertical(child, childRect, lp.gravity);
                        break;
                    case 2: // 目标上方
                        childRect.bottom = targetRect.top;
                        childRect.top = childRect.bottom - child.getMeasuredHeight();
                        layoutHorizontal(child, childRect, lp.gravity);
                        break;
                    case 3: // 目标右侧
                        childRect.left = targetRect.right;
                        childRect.right = childRect.left + child.getMeasuredWidth();
                        layoutVertical(child, childRect, lp.gravity);
                        break;
                    case 4: // 目标下方
                        childRect.top = targetRect.bottom;
                        childRect.bottom = childRect.top + child.getMeasuredHeight();
                        layoutHorizontal(child, childRect, lp.gravity);
                        break;
                    case 5: // 目标区域居中
                        // Centers the child inside the hole: a 200 px wide hole at left 100 and an
                        // 80 px child give (200-80)>>1 = 60 and (200+80)>>1 = 140, then shift to
                        // 160..240.
                        childRect.left = ((int) targetRect.width() - child.getMeasuredWidth()) >> 1;
                        childRect.top = ((int) targetRect.height() - child.getMeasuredHeight()) >> 1;
                        childRect.right = ((int) targetRect.width() + child.getMeasuredWidth()) >> 1;
                        childRect.bottom = ((int) targetRect.height() + child.getMeasuredHeight()) >> 1;
                        childRect.offset(targetRect.left, targetRect.top);
                        break;
                    // Other align values set nothing, so childRect keeps earlier coordinates
                    // before the offset.
                    default:
                        break;
                }
                // Offsets apply after alignment in every case, and the coordinates are truncated
                // to int for layout.
                childRect.offset(lp.offsetX, lp.offsetY);
                child.layout((int) childRect.left, (int) childRect.top, (int) childRect.right,
                        (int) childRect.bottom);
            }
        }
    }

    /**
     * Sets the left and right edges for a child above or below the hole: 16 aligns the left edges,
     * 32 centers on the hole, 48 aligns the right edges, and other values leave both edges
     * unchanged.
     */
    private void layoutHorizontal(View child, RectF childRect, int gravity) {
        switch (gravity) {
            case 16: // start
                childRect.left = targetRect.left;
                childRect.right = childRect.left + child.getMeasuredWidth();
                break;
            case 32: // center
                // For example, a hole 300 px wide at left 50 and a 100 px child give left 100 and
                // right 200, shifted to 150..250.
                childRect.left = (targetRect.width() - child.getMeasuredWidth()) / 2.0F;
                childRect.right = (targetRect.width() + child.getMeasuredWidth()) / 2.0F;
                childRect.offset(targetRect.left, 0);
                break;
            case 48: // end
                childRect.right = targetRect.right;
                LogUtil.logDebug(LogUtil.LogTag.wdw, "right:" + childRect.right);
                childRect.left = childRect.right - child.getMeasuredWidth();
                LogUtil.logDebug(LogUtil.LogTag.wdw, "left:" + childRect.left);
                LogUtil.logDebug(LogUtil.LogTag.wdw, "child width:" + child.getMeasuredWidth());
                break;
            default:
                break;
        }
    }

    /**
     * Same scheme on the vertical axis for a child left or right of the hole: 16 aligns the tops,
     * 32 centers, 48 aligns the bottoms.
     */
    private void layoutVertical(View child, RectF childRect, int gravity) {
        switch (gravity) {
            case 16: // start
                childRect.top = targetRect.top;
                childRect.bottom = childRect.top + child.getMeasuredHeight();
                break;
            case 32: // center
                childRect.top = (targetRect.height() - child.getMeasuredHeight()) / 2.0F;
                childRect.bottom = (targetRect.height() + child.getMeasuredHeight()) / 2.0F;
                childRect.offset(0, targetRect.top);
                break;
            case 48: // end
                childRect.bottom = targetRect.bottom;
                childRect.top = targetRect.bottom - child.getMeasuredHeight();
                break;
            default:
                break;
        }
    }

    /**
     * targetRect is rebuilt from the raw rectangle each time, so repeated calls never stack
     * padding.
     */
    private void updateTargetRect() {
        targetRect.set(rawTargetRect);
        applyPadding();
    }

    /**
     * Grows the hole outward: paddingAll 10 with paddingLeft 4 moves the left edge out by 4 and
     * the top, right and bottom edges by 10. Negative values shrink it.
     */
    private void applyPadding() {
        if (paddingAll != 0 && paddingLeft == 0) {
            targetRect.left -= paddingAll;
        }

        if (paddingAll != 0 && paddingTop == 0) {
            targetRect.top -= paddingAll;
        }

        if (paddingAll != 0 && paddingRight == 0) {
            targetRect.right += paddingAll;
        }

        if (paddingAll != 0 && paddingBottom == 0) {
            targetRect.bottom += paddingAll;
        }

        if (paddingLeft != 0) {
            targetRect.left -= paddingLeft;
        }

        if (paddingTop != 0) {
            targetRect.top -= paddingTop;
        }

        if (paddingRight != 0) {
            targetRect.right += paddingRight;
        }

        if (paddingBottom != 0) {
            targetRect.bottom += paddingBottom;
        }
    }

    protected LayoutParams createLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createLayoutParams();
    }

    /**
     * Placement of one child relative to the hole, read in onLayout. The defaults put a child
     * below the hole (align 4), centered (gravity 32), with no pixel offset.
     */
    static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * 相对于透明区域的对齐
         * 1：左；2：上；3：右；4：下；5：居中
         */
        public int align = 4;
        /**
         * 16：start；32：center；48：end
         */
        public int gravity = 32;
        public int offsetX = 0;
        public int offsetY = 0;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // ViewGroup calls this after onDraw, so the children appear over the overlay, drawn in
        // index order.
        long drawingTime = getDrawingTime();
        try {
            for (int i = 0; i < getChildCount(); i++) {
                drawChild(canvas, getChildAt(i), drawingTime);
            }
        } catch (NullPointerException npe) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Erasing first removes the previous frame's hole, which may have moved.
        maskBitmap.eraseColor(Color.TRANSPARENT); // clear

        // The fill uses the overlay color with any alpha set through setOverlayAlpha.
        maskCanvas.drawColor(backgroundPaint.getColor());
        if (!maskHidden) { // draw target view
            // Shape 1 draws a circle at the hole's center with a radius of half its width, for
            // example radius 100 for a 200x100 hole; every other value draws a rounded rectangle
            // with cornerRadius.
            switch (this.shape) {
                case 1: // 圆形
                    maskCanvas.drawCircle(targetRect.centerX(), targetRect.centerY(),
                            targetRect.width() / 2.0F, holePaint);
                    break;
                case 0: // 圆角矩形
                    maskCanvas.drawRoundRect(targetRect, this.cornerRadius, this.cornerRadius,
                            holePaint);
                    break;
                default:
                    maskCanvas.drawRoundRect(targetRect, this.cornerRadius, this.cornerRadius,
                            holePaint);
                    break;
            }
            canvas.drawBitmap(maskBitmap, 0, 0, null); // draw transparent rect
        }
    }

    /**
     * Coordinates are in this view's space; padding is applied at once and a redraw is requested.
     */
    public void setTargetRect(Rect rect) {
        rawTargetRect.set(rect);
        updateTargetRect();
        invalidate();
    }

    /**
     * Marks the bounds as custom so later measure passes no longer reset maskRect or reapply
     * padding; targetRect is still rebuilt here.
     */
    public void setMaskRect(Rect rect) {
        this.maskRect.set(rect);
        updateTargetRect();
        this.customBounds = true;
        invalidate();
    }

    /**
     * Sets the alpha of the cover layer
     *
     * @param alpha the overlay alpha
     */
    public void setOverlayAlpha(int alpha) {
        // Alpha runs from 0 to 255 and is kept in backgroundPaint's color. Call this after
        // setOverlayColor, which replaces the whole ARGB value including alpha.
        backgroundPaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * Set the cover layer color
     *
     * @param color the overlay color
     */
    public void setOverlayColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置圆角的弧度
     */
    public void setCornerRadius(int cornerRadius) {
        // This setter, setShape and setMaskHidden only store the value; the change appears on the
        // next draw, for example after setTargetRect or invalidate.
        this.cornerRadius = cornerRadius;
    }

    /**
     * 0：圆角矩形；1：圆形
     */
    public void setShape(int shape) {
        this.shape = shape;
    }

    public void setMaskHidden(boolean maskHidden) {
        this.maskHidden = maskHidden;
    }


    public void setPaddingAll(int padding) {
        // The padding setters only store values; call them before setTargetRect, setMaskRect or a
        // measure pass so updateTargetRect picks them up.
        this.paddingAll = padding;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }
}
