package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * Stand-in for the MagicIndicator library's indicator type (JitPack only, not served here): a
 * View laid over the tab titles that marks the current page and follows the pager's scrolling.
 */
public interface IPagerIndicator {

    /** The bounds of every title, in the indicator's coordinates, after each layout. */
    void onTitleBounds(List<Rect> titleBounds);

    void onPageScrolled(int position, float positionOffset);
}
