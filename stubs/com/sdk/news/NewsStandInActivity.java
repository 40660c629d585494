/*
 * Builds the whole screen in code and loads no news: a header whose label follows the toggle's
 * state sits over a vertical pager of three placeholder text pages, which the adapter creates on
 * demand and removes again.
 */
package com.sdk.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.news.ui.VerticalViewPager;
import com.sdk.news.ui.WebToggleBtn;

/**
 * Plain stand-in for the maker's news-feed screen (the news SDK is not available here): a title
 * row with the Web/Instant toggle over a vertical pager of a few plain pages, built in code.
 */
public class NewsStandInActivity extends Activity {

    private static final int PAGE_COUNT = 3;

    private TextView mModeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(8);
        header.setPadding(padding, padding, padding, padding);
        mModeView = new TextView(this);
        mModeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mModeView.setText("News (Web)");
        header.addView(mModeView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        WebToggleBtn toggle = new WebToggleBtn(this);
        toggle.setPadding(dp(3), dp(3), dp(3), dp(3));
        toggle.setOnToggleBtnChangedListener(new WebToggleBtn.OnToggleBtnChangedListener() {
            @Override
            public void onStateChanged(int currentState) {
                // Every state other than STATE_INSTANT shows the Web label.
                mModeView.setText(currentState == WebToggleBtn.STATE_INSTANT ? "News (Instant)" : "News (Web)");
            }
        });
        header.addView(toggle, new LinearLayout.LayoutParams(dp(120), dp(32)));
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        VerticalViewPager pager = new VerticalViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGE_COUNT;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setGravity(Gravity.CENTER);
                page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                page.setText("News " + (position + 1) + " of " + PAGE_COUNT
                        + "\n\nThe news feed is not available in this build.");
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
