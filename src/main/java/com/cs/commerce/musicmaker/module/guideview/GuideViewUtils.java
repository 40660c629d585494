/*
 * Helpers for a guide overlay. One inflates a provider's guide view and gives it MaskView layout
 * parameters taken from the provider. The other turns an anchor view into a rectangle in window
 * coordinates.
 */
package com.cs.commerce.musicmaker.module.guideview;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import com.cs.bd.utils.DrawUtils;
import com.cs.commerce.musicmaker.AppApplication;

class GuideViewUtils {


    /**
     * 获取引导视图
     *
     * @param inflater     布局填气
     * @param guideFactory 产生引导view的生产工厂
     * @return View
     */
    static View inflateGuideView(LayoutInflater inflater, GuideViewProvider guideFactory) {
        View viewGuide = guideFactory.inflateView(inflater);

        // 设置view对齐方式
        MaskView.LayoutParams lp = new MaskView.LayoutParams(
                MaskView.LayoutParams.WRAP_CONTENT, MaskView.LayoutParams.WRAP_CONTENT);
        lp.offsetX = guideFactory.getOffsetX();
        lp.offsetY = guideFactory.getOffsetY();
        lp.align = guideFactory.getAlign();
        lp.gravity = guideFactory.getGravity();
        // Replaces the WRAP_CONTENT width with the screen width minus 16 dp; for example, 1080 px
        // at 3 px per dp gives 1032 px.
        lp.width = DrawUtils.getScreenWidth(AppApplication.getContext()) - DrawUtils.dip2px(16);
        viewGuide.setLayoutParams(lp);
        return viewGuide;
    }

    /**
     * 获取view位于window中的矩形
     *
     * @param anchorView      area view
     * @param offsetX         x axis offset
     * @param offsetY         y axis offset
     * @return Rect 视图
     */
    static Rect getRectInWindow(View anchorView, int offsetX, int offsetY) {
        final int[] location = new int[2];
        // The rectangle uses the measured size, so the anchor must already be measured; an
        // unmeasured view gives a zero-size rectangle at its location.
        anchorView.getLocationInWindow(location);
        final Rect anchor = new Rect();
        anchor.set(location[0],
                location[1],
                location[0] + anchorView.getMeasuredWidth(),
                location[1] + anchorView.getMeasuredHeight());
        // Offsets are subtracted: a view at (40, 200) sized 100x50 with offsets (0, 60) gives (40,
        // 140)-(140, 190).
        anchor.offset(-offsetX, -offsetY);
        return anchor;
    }
}
