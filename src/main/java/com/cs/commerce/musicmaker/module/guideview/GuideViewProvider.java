package com.cs.commerce.musicmaker.module.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Supplies a guide child and its placement. Align and gravity take the raw values that
 * MaskView.LayoutParams uses.
 */
public interface GuideViewProvider {

    /**
     * 获取引导视图
     *
     * @param inflater 布局填气
     * @return View
     */
    View inflateView(LayoutInflater inflater);

    /**
     * 偏移值相对于视图区域
     *
     * @return Offset X
     */
    int getOffsetX();

    /**
     * 偏移值相对于视图区域
     *
     * @return Offset Y
     */
    int getOffsetY();

    /**
     * Align relative to the target region
     *
     * @return 1：左；2：上；3：右；4：下；5：居中
     */
    int getAlign();

    /**
     * Gravity relative to the target region
     *
     * @return 16：start；32：center；48：end
     */
    int getGravity();
}
