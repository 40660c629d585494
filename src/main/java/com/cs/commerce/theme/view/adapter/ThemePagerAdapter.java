package com.cs.commerce.theme.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cs.commerce.theme.view.ThumbView;

import java.util.List;

/**
 * Pages are the views of a ThumbView list. A view removed in destroyItem stays with its
 * ThumbView and is added again later; a load that refills the list replaces every page.
 */
public class ThemePagerAdapter extends PagerAdapter {

    private List<ThumbView> items;

    public ThemePagerAdapter(List<ThumbView> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the exact view it added.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (items != null && items.size() > 0)
            container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (items != null && items.size() > 0)
            container.addView(items.get(position).getView(), 0);
        return items != null ? items.get(position).getView() : null;
    }
}
