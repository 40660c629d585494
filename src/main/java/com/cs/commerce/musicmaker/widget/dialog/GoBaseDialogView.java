/*
 * Inflates base_dialog_layout into this LinearLayout and serves as the whole body of BaseDialog,
 * which finds its child views through it. During measure, the top image's height is clamped
 * between two dimension resources. After the children draw, a nine-patch mask is drawn in DST_OUT
 * mode over a strip along the top edge, erasing those pixels, but only while the top image is
 * visible and a bitmap has been set. It also shows or hides the horizontal and vertical button
 * groups.
 */
package com.cs.commerce.musicmaker.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.commerce.musicmaker.R;

public class GoBaseDialogView extends LinearLayout {

    /**
     * Set only by the setTopImage overloads; while it is null, dispatchDraw skips the mask.
     */
    private Bitmap mOriginalBitmap;
    /**
     * Decoded once in init and reused as a nine-patch on every draw.
     */
    private Bitmap mMask;
    /**
     * Rebuilt by setRect on each draw from the current measured width.
     */
    private Rect mMaskRect;
    private int mMaxTopImageHeight;
    private int mMinTopImageHeight;
    private LinearLayout mBottonContainer;
    private LinearLayout mBottonContainerV;
    protected ImageView mTopImageView;
    protected ImageView mCloseImageView;

    public GoBaseDialogView(Context context) {
        this(context, null);
    }

    public GoBaseDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        // The mask is loaded before inflation; its nine-patch chunk is read later, in
        // dispatchDraw.
        mMask = BitmapFactory.decodeResource(getResources(), R.drawable.dialogs_ad_mark_outside);
        LayoutInflater.from(context).inflate(R.layout.base_dialog_layout, this);
        mTopImageView = (ImageView) findViewById(R.id.dialog_top_image);
        mBottonContainer = (LinearLayout) findViewById(R.id.dialog_button_group);
        mBottonContainerV = (LinearLayout) findViewById(R.id.dialog_button_group_vertical);
        mTopImageView = (ImageView) findViewById(R.id.dialog_top_image);
        mCloseImageView = (ImageView) findViewById(R.id.dialog_close_img);
        final View rootView = findViewById(R.id.root_view);
        // Sets 10 dip of padding on the left and right, reduces the layout's top padding by 6 dip
        // and keeps its bottom padding.
        rootView.setPadding(DrawUtils.dip2px(10),
                rootView.getPaddingTop() - DrawUtils.dip2px(6),
                DrawUtils.dip2px(10),
                rootView.getPaddingBottom());

        mMaxTopImageHeight = getResources().getDimensionPixelSize(R.dimen.base_dialog_top_image_max_height);
        mMinTopImageHeight = getResources().getDimensionPixelSize(R.dimen.base_dialog_top_image_min_height);

    }

    /**
     * If decoding throws, the exception is printed, and the previous bitmap stays in
     * mOriginalBitmap and is set on the image again.
     */
    public void setTopImage(int resId) {

        try {
            mOriginalBitmap = BitmapFactory.decodeResource(this.getResources(), resId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTopImageView.setImageBitmap(mOriginalBitmap);
    }

    /**
     * A null or recycled bitmap is ignored and the current image and mask state are kept;
     * invalidate redraws the view so the mask follows the new image.
     */
    public void setTopImage(Bitmap bitmap) {

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        mOriginalBitmap = bitmap;
        mTopImageView.setImageBitmap(mOriginalBitmap);
        invalidate();

    }

    /**
     * Spans x from the 24 dip inset to the measured width minus that inset, and y from 0 to 6.7
     * dip. For example, a measured width of 1000 px with a 72 px inset gives x from 72 to 928. It
     * needs a measured width, which is why it runs from dispatchDraw and not from init.
     */
    private void setRect() {

        if (mOriginalBitmap != null) {

            final int top = DrawUtils.dip2px(6.7f);
            final int horizontal = DrawUtils.dip2px(24);
            final int right = getMeasuredWidth() - horizontal;
            final int bottom = top;
            mMaskRect = new Rect(horizontal, 0, right, bottom);

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The clamp reads the image's measured height after super has measured children. The new
        // height is applied through setLayoutParams, and this view is measured again when it changed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both limits are read again on every measure pass, replacing the values init loaded.
        mMaxTopImageHeight = getResources().getDimensionPixelSize(R.dimen.base_dialog_top_image_max_height);
        mMinTopImageHeight = getResources().getDimensionPixelSize(R.dimen.base_dialog_top_image_min_height);
        final float scale = 1f;
        mMaxTopImageHeight *= scale;

        int imageHeight = mTopImageView.getMeasuredHeight();

        // The max is applied before the min, so if the min resource exceeded the max, the min
        // would win. For example, with a max of 300 and a min of 120, a measured 450 becomes 300,
        // a measured 80 becomes 120, and 200 stays as it is.
        if (imageHeight > mMaxTopImageHeight) {
            imageHeight = mMaxTopImageHeight;
        }

        if (imageHeight < mMinTopImageHeight) {
            imageHeight = mMinTopImageHeight;
        }

        final ViewGroup.LayoutParams layoutParams = mTopImageView.getLayoutParams();
        layoutParams.height = imageHeight;
        mTopImageView.setLayoutParams(layoutParams);
        if (imageHeight != mTopImageView.getMeasuredHeight()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so that the DST_OUT paint below erases from the image already
        // drawn.
        super.dispatchDraw(canvas);

        if (mTopImageView != null && mTopImageView.getVisibility() == VISIBLE) {

            if (mOriginalBitmap == null) {
                return;
            }

            setRect();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_OUT keeps the destination only where the mask is transparent, so opaque mask
            // pixels clear the pixels under them.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // A new Paint and a new NinePatch are created on every draw pass.
            NinePatch ninePatch = new NinePatch(mMask, mMask.getNinePatchChunk(), null);
            ninePatch.draw(canvas, mMaskRect, paint);
            paint.setXfermode(null);
        }

    }

    public void invalidateView() {
        invalidate();
    }

    /**
     * Both container helpers do nothing when their container id is absent from the inflated
     * layout; BaseDialog.setButtonMode calls them as a pair so that one group shows.
     */
    public void setButtonContainerVisible(boolean isVisible) {

        if (mBottonContainer != null) {

            if (isVisible) {
                mBottonContainer.setVisibility(VISIBLE);
            } else {
                mBottonContainer.setVisibility(GONE);
            }

        }

    }

    public void setButtonContainerVisibleV(boolean isVisible) {

        if (mBottonContainerV != null) {

            if (isVisible) {
                mBottonContainerV.setVisibility(VISIBLE);
            } else {
                mBottonContainerV.setVisibility(GONE);
            }

        }

    }

}
