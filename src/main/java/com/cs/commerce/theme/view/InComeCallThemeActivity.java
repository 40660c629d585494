/*
 * Shows the incoming-call theme picker: a pager of full theme previews, a scrollable strip of
 * thumbnail tabs, and an on/off switch in the navigation bar. initData registers this screen with
 * the list and download controller singletons, initView asks for the theme list, and
 * onThemesLoaded builds the preview pages and then the tabs over them. Clicks on a preview start,
 * continue or apply a theme through SharedThemeConfig. Without device permission, the click is
 * parked in pendingIndex and a guide dialog appears; a background ThemeApplyTask then polls for
 * the permission, applies the parked theme and relaunches the screen with that index. Download
 * callbacks update the matching preview by its list index.
 */
package com.cs.commerce.theme.view;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.commerce.util.imagemanager.AsyncImageManager;
import com.cs.commerce.analysis.AnalysisHelper;
import com.cs.commerce.permission.support.DeviceSupport;
import com.cs.commerce.incomecall.R;
import com.cs.commerce.musicmaker.base.view.activity.BaseActivity;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.util.ActivityUtil;
import com.cs.commerce.musicmaker.util.DensityUtil;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;
import com.cs.commerce.theme.config.SharedThemeConfig;
import com.cs.commerce.theme.config.ThemeBean;
import com.cs.commerce.theme.config.ThemeConfig;
import com.cs.commerce.theme.controller.ThemeDownloadController;
import com.cs.commerce.theme.controller.ThemeListController;
import com.cs.commerce.theme.view.adapter.ThemePagerAdapter;
import com.cs.commerce.theme.view.dialog.FingerGuideDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题选择界面
 * -------------
 */
public class InComeCallThemeActivity extends BaseActivity
        implements ThumbView.ThumbListener, ThemeDownloadListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private PagerAdapter pagerAdapter;

    /**
     * Theme list from the last onThemesLoaded; its indexes match the thumbViews positions and the
     * tab positions, which onProgress, onFinished and onItemClick rely on.
     */
    private List<ThemeBean> themes;

    private CheckBox themeCheckBox;

    /**
     * One preview per theme, filled by populateThumbs in list order and handed to the pager
     * adapter.
     */
    private List<ThumbView> thumbViews;
    /**
     * Preview that currently carries the selection mark, kept so the mark can be cleared when
     * another theme is chosen.
     */
    private ThumbView selectedThumb;

    private ThemeConfig themeConfig;

    // dialog
    private FingerGuideDialog permissionDialog;

    /**
     * Latest polling task; before a new one starts, an older one is stopped through its finished
     * flag.
     */
    private ThemeApplyTask permissionTask;

    private boolean initiallyChecked;

    /**
     * Set when the guide dialog is confirmed and read by ThemeApplyTask on a background thread,
     * hence volatile. The task clears it after applying, or when its loop ends without being
     * stopped.
     */
    private volatile boolean permissionGranted;

    /**
     * True while the tab strip sits at its tabTopY offset. hideTabs and showTabs flip it before
     * animating, so repeated calls do nothing.
     */
    private boolean tabsHidden;

    /**
     * The tab strip's laid-out Y and height, captured once on the first layout pass; both
     * animations compute topMargin from these two values.
     */
    private int tabTopY;
    private int tabHeight;

    /**
     * Theme index to apply once permission is granted. It is also the index the relaunched screen
     * scrolls its tabs to, read back from the update_select_index extra.
     */
    private int pendingIndex;

    @Override
    protected void onResume() {
        super.onResume();

        // Re-syncs the switch with the stored preference, which the click handlers and
        // ThemeApplyTask write. themeCheckBox is created only in setNavigationBar, which must have
        // run with a non-null bar before this point.
        themeCheckBox.setChecked(themeConfig.isWantOpenIncall());
    }

    @Override
    public void initData() {
        themeConfig = SharedThemeConfig.getInstance(activityContext);

        LogUtil.logDebug(LogUtil.LogTag.Theme, "currentThemePath=" + themeConfig.getSelectedThemePath());

        // Both controllers are singletons that report back through this screen; onDestroy clears
        // these registrations.
        ThemeListController.getInstance(activityContext).setView(this);

        ThemeDownloadController.getInstance(activityContext).setView(this);

        thumbViews = new ArrayList<>();

        // A relaunch from ThemeApplyTask passes the applied theme's index; a fresh start defaults
        // to 0.
        pendingIndex = this.getIntent().getIntExtra("update_select_index", 0);
    }

    @Override
    public int getLayoutId() {
        // Resources are looked up by name at run time, so a missing layout name yields id 0 rather
        // than a build error.
        return getResources().getIdentifier("theme_activity", "layout", getPackageName());
    }

    @Override
    public void initView() {
        int viewPagerId = getResources().getIdentifier("vp_theme_demo", "id", getPackageName());
        int tabLayoutId = getResources().getIdentifier("tl_thumb", "id", getPackageName());

        viewPager = (ViewPager) findViewById(viewPagerId);
        tabLayout = (TabLayout) findViewById(tabLayoutId);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Waits for the first layout so that the strip's position and height are known.
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabTopY = (int) tabLayout.getY();
                tabHeight = tabLayout.getMeasuredHeight();

                LogUtil.logDebug(LogUtil.LogTag.Theme, "y=" + tabTopY);

                RelativeLayout.LayoutParams paramsLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight);
                RelativeLayout.LayoutParams params = paramsLayoutParams;

                if (params != null) {
                    // Starts the strip one tab height below its laid-out position: a Y of 400 and
                    // a height of 120 give a topMargin of 520. The fresh LayoutParams drop any
                    // rules set in the layout file.
                    params.topMargin = tabTopY + tabHeight;
                    tabLayout.setLayoutParams(params);
                }

                // Removed after the first pass so that later layouts, including those the
                // animations trigger, don't offset the strip again.
                tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        // The result arrives in onThemesLoaded.
        ThemeListController.getInstance(activityContext).fetchThemes();

    }

    @Override
    public void initListener() {
    }

    @Override
    public INavigationBar.NavigationBarStyle getNavigationBarStyle() {
        return INavigationBar.NavigationBarStyle.NORMAL;
    }

    @Override
    public void setNavigationBar(NavigationBar navigationBar) {
        if (navigationBar != null) {
            navigationBar.setLeftTitle2(getString(R.string.theme_activity_title));

            TextView themeTextView = new TextView(activityContext);
            themeTextView.setText(getString(R.string.theme_switch));
            themeTextView.setTextColor(0xFFFFFFFF);
            themeTextView.setGravity(Gravity.CENTER_VERTICAL);
            themeTextView.setTextSize(12);

            themeCheckBox = new CheckBox(activityContext);
            themeCheckBox.setButtonDrawable(R.drawable.theme_checkbox_button);

            LinearLayout linearLayout = new LinearLayout(activityContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The same params object serves both children, so each gets a 5 dp right margin.
            linearParams.rightMargin = DrawUtils.dip2px(5);

            linearLayout.addView(themeTextView, linearParams);
            linearLayout.addView(themeCheckBox, linearParams);
            navigationBar.addView2(linearLayout);

            // The row is pinned to the bar's right edge and centered vertically, 18 dp tall with a
            // 10 dp right margin.
            RelativeLayout.LayoutParams paramsLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(activityContext, 18));

            paramsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

            paramsLayoutParams.rightMargin = DensityUtil.dp2px(activityContext, 10);
            linearLayout.setLayoutParams(paramsLayoutParams);

            // The click fires after the box has toggled, so isChecked gives the new state. Turning
            // the switch on without permission only opens the dialog; ThemeApplyTask writes the
            // preference later, and the dialog's dismiss handler unchecks the box if the
            // conditions there are not met.
            themeCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (themeCheckBox.isChecked()) {
                        // 弹出授权dialog
                        if (!DeviceSupport.isPermissionGranted(activityContext)) {
                            showPermissionDialog();
                        } else {
                            themeConfig.setWantOpenIncall(true);
                        }
                    } else {

                        themeConfig.setWantOpenIncall(false);
                    }
                }
            });

            initiallyChecked = themeConfig.isWantOpenIncall();
            // setChecked does not trigger the click listener, so restoring the state here writes
            // nothing back to the config.
            themeCheckBox.setChecked(initiallyChecked);

        }
    }

    /**
     * Creates the guide dialog once and reuses it; a call while the dialog is visible does
     * nothing.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new FingerGuideDialog(activityContext);
            permissionDialog.setListener(new FingerGuideDialog.FingerDialogListener() {
                @Override
                public void onConfirmed(FingerGuideDialog dialog) {
                    // Records the confirmation before asking the system, so the polling task knows
                    // to act once the permission appears.
                    permissionGranted = true;
                    DeviceSupport.requestPermission(activityContext);
                    permissionDialog.dismiss();

                    // Stops any earlier poll so that only one task at a time can apply the theme
                    // and relaunch the screen.
                    if (permissionTask != null) {
                        permissionTask.finished = true;
                    }
                    permissionTask = new ThemeApplyTask();
                    BackgroundExecutor.execute(permissionTask, "checkPermission");
                }

                @Override
                public void onDismissed(FingerGuideDialog dialog) {

                    // Unchecks the switch unless a confirmation is pending, the preference is on
                    // and the permission is present. A dismissal with no pending confirmation
                    // therefore unchecks it.
                    if (!permissionGranted || (!themeConfig.isWantOpenIncall() || !DeviceSupport.isPermissionGranted(activityContext))) {
                        themeCheckBox.setChecked(false);
                    }

                }
            });
            permissionDialog.show();

        } else if (permissionDialog != null && !permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    private void setupTabs() {
        // Runs again on every list load, so old selection listeners are cleared first; otherwise
        // they would stack up.
        tabLayout.clearOnTabSelectedListeners();
        // Creates one tab per adapter page, so populateThumbs must have run first.
        tabLayout.setupWithViewPager(viewPager);


        // Replaces each tab's default view with an inflated thumbnail and its selection ring.
        for (int i = 0; i < themes.size(); i++) {
            int thumbItemId = getResources().getIdentifier("theme_thumb_item", "layout", getPackageName());
            int ivId = getResources().getIdentifier("iv_thumb", "id", getPackageName());
            int selectCircleId = getResources().getIdentifier("iv_select_circle", "id", getPackageName());

            RelativeLayout customView = (RelativeLayout) LayoutInflater.from(activityContext).inflate(thumbItemId, null);
            ImageView imageView = (ImageView) customView.findViewById(ivId);
            AsyncImageManager.getInstance(activityContext.getApplicationContext()).setImageView(imageView, "", themes.get(i).getThumbUrl(), null, null);

            if (themes.get(i) != null) {
                // A theme without a thumbnail URL falls back to a bundled mipmap named
                // theme_thumb_ plus the theme name; a theme named blue gives theme_thumb_blue.
                if (!TextUtils.isEmpty(themes.get(i).getThumbUrl())) {
                    AsyncImageManager.getInstance(activityContext.getApplicationContext()).setImageView(imageView, "", themes.get(i).getThumbUrl(), null, null);
                } else {
                    String resourceName = "theme_thumb_" + (themes.get(i).getName());
                    imageView.setImageResource(activityContext.getResources().getIdentifier(resourceName, "mipmap", activityContext.getPackageName()));
                }

                // The ring starts visible only on the tab whose local APK path equals the applied
                // theme path.
                if (themeConfig.getSelectedThemePath().equals(themes.get(i).getLocalApkUrl())) {
                    customView.findViewById(selectCircleId).setVisibility(View.VISIBLE);
                }

                if (tabLayout.getTabAt(i) != null) {
                    tabLayout.getTabAt(i).setCustomView(customView);
                }
            }

        }

        // The indicator is fully transparent because the ring marks the selected tab instead.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#00000000"));
        // Shows the ring on the newly selected tab and hides it on the tab left behind;
        // reselecting a tab changes nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int selectCircleId = getResources().getIdentifier("iv_select_circle", "id", getPackageName());

                if (tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(selectCircleId).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                int selectCircleId = getResources().getIdentifier("iv_select_circle", "id", getPackageName());

                if (tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(selectCircleId).setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Scrolls the strip to the relaunch index only when that index is in range; with 5 themes,
        // an index of 7 is ignored. Only the strip scrolls here, not the pager.
        if (thumbViews.size() > pendingIndex) {
            tabLayout.setScrollPosition(pendingIndex, 0f, false);
        }
    }

    /**
     * Rebuilds the previews from themes and picks the one whose path matches the applied path as
     * selectedThumb.
     */
    private void populateThumbs() {
        thumbViews.clear();

        for (int i = 0; i < themes.size(); i++) {
            ThemePreviewView thumbView = new ThemePreviewView(activityContext);

            thumbView.bind(themes.get(i), i);
            // Clicks, long clicks and collapse events from each preview come back to this
            // activity, carrying the index given to bind.
            thumbView.setListener(this);

            thumbViews.add(thumbView);

            if (themes.get(i).getLocalApkUrl().equals(themeConfig.getSelectedThemePath())) {
                selectedThumb = thumbView;
            }
        }

        // The adapter and the page listener are created on the first load only; later loads refill
        // the list and notify the existing adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new ThemePagerAdapter(thumbViews);
            viewPager.setAdapter(pagerAdapter);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Swiping to another page moves the tab strip to its tabTopY offset, at most
                    // once until showTabs runs.
                    if (tabLayout != null && !tabsHidden) {
                        hideTabs();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Releases every preview and then the selected one, and empties the list; onDestroy calls
     * this.
     */
    private void releaseThumbs() {
        if (thumbViews != null && thumbViews.size() > 0) {
            for (ThumbView thumbView : thumbViews) {
                thumbView.release();
            }

            thumbViews.clear();
        }

        if (selectedThumb != null) {
            selectedThumb.release();
        }
        selectedThumb = null;

    }

    /**
     * Animates topMargin linearly from tabTopY plus tabHeight down to tabTopY over 200 ms; a Y of
     * 400 and a height of 120 run from 520 to 400. The flag is set first, so a call during the
     * animation is ignored.
     */
    private void hideTabs() {
        if (!tabsHidden) {
            tabsHidden = true;

            tabLayout.setVisibility(View.VISIBLE);

            ValueAnimator valueAnimator = ValueAnimator.ofInt(tabHeight, 0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();

                    if (tabLayout != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();

                        params.topMargin = value + tabTopY;
                        tabLayout.setLayoutParams(params);
                    }
                }
            });
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setDuration(200);
            valueAnimator.start();
        }
    }

    /**
     * Reverse of hideTabs: topMargin runs from tabTopY to tabTopY plus tabHeight over 200 ms.
     */
    private void showTabs() {
        if (tabsHidden) {
            tabsHidden = false;

            tabLayout.setVisibility(View.VISIBLE);

            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, tabHeight);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();

                    if (tabLayout != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();

                        params.topMargin = value + tabTopY;
                        tabLayout.setLayoutParams(params);
                    }
                }
            });
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setDuration(200);
            valueAnimator.start();
        }
    }

    @Override
    public void onProgress(ThemeBean themeBean) {
        if (themes != null && themes.contains(themeBean)) {
            int index = themes.indexOf(themeBean);

            if (thumbViews != null && thumbViews.get(index) != null) {
                LogUtil.logDebug(LogUtil.LogTag.Theme, "angel=" + themeBean.getDownloadedSize() * 100L / themeBean.getTotalSize() * 360L / 100L);
                // Computes a whole percent first and then degrees, both with integer division. For
                // example, 30 of 120 gives 25 and then 90; 1 of 3 gives 33 and then 118.
                thumbViews.get(index).setProgress((themeBean.getDownloadedSize() * 100L / themeBean.getTotalSize()) * 360L / 100L);
            }
        }
    }

    @Override
    public void onFinished(ThemeBean themeBean) {

        if (themes != null && themes.contains(themeBean)) {
            int index = themes.indexOf(themeBean);

            if (thumbViews != null && thumbViews.get(index) != null) {
                thumbViews.get(index).resetProgress();
            }

            // TextUtils.equals accepts a null path on either side.
            if (TextUtils.equals(themeConfig.getSelectedThemePath(), themeBean.getLocalApkUrl())) {
                if (selectedThumb != null && selectedThumb != thumbViews.get(index)) {
                    selectedThumb.setSelected(false);
                }
                selectedThumb = thumbViews.get(index);

                thumbViews.get(index).setSelected(true);
            }
        }
    }

    @Override
    public void onFailed(ThemeBean themeBean) {
        LogUtil.logDebug(LogUtil.LogTag.Theme, "downloadFailed");

        if (themes != null && themes.contains(themeBean)) {
            int index = themes.indexOf(themeBean);

            if (thumbViews != null && thumbViews.get(index) != null) {
                // Only the failure state is shown; no stored path is changed.
                thumbViews.get(index).showDownloadFailed();
            }
        }
    }

    @Override
    public void onThemesLoaded(List<ThemeBean> themeBeans) {
        this.themes = themeBeans;

        if (this.themes != null) {
            populateThumbs();
            setupTabs();
        }
    }

    @Override
    public void onItemClick(int position) {

        // The analytics event is the 1-based position as text, so the first preview sends 1.
        AnalysisHelper.track(activityContext, "" + (position + 1));

        // With permission, a theme that is not yet applied is started (status 1), continued
        // (status 2) or applied at once (status 3); any other status changes only the switch
        // preference.
        if (DeviceSupport.isPermissionGranted(activityContext)) {
            ThemeBean themeBean = themes.get(position);

            if (themeBean != null) {
                if (!themeConfig.getSelectedThemePath().equals(themeBean.getLocalApkUrl())) {
                    if (themeBean.getStatus() == 1) {
                        // Only the wanted path is stored here; the applied path is left unchanged.
                        themeConfig.setWantSelectThemePath(themeBean.getLocalApkUrl());
                        ThemeDownloadController.getInstance(activityContext).startDownload(themeBean);
                        thumbViews.get(position).showDownloading();
                    } else if (themeBean.getStatus() == 2) {
                        themeConfig.setWantSelectThemePath(themeBean.getLocalApkUrl());
                        ThemeDownloadController.getInstance(activityContext).continueDownload(themeBean);
                        thumbViews.get(position).showDownloading();
                    } else if (themeBean.getStatus() == 3) {
                        themeConfig.setSelectedThemePath(themeBean.getLocalApkUrl());

                        if (thumbViews != null && thumbViews.get(position) != null) {
                            thumbViews.get(position).setSelected(true);

                            if (selectedThumb != null) {
                                selectedThumb.setSelected(false);
                            }

                            selectedThumb = thumbViews.get(position);
                        }
                    }
                }

                // The switch preference is turned on for any click made with permission, even when
                // the theme was already applied.
                themeConfig.setWantOpenIncall(true);
            }

        } else {
            // Without permission, the index is parked for ThemeApplyTask and the wanted path is
            // recorded; nothing downloads until the task runs.
            pendingIndex = position;

            showPermissionDialog();

            themeConfig.setWantSelectThemePath(themes.get(position).getLocalApkUrl());

        }

    }

    @Override
    public void onItemLongClick(int position) {
        if (tabsHidden) {
            showTabs();
        } else {
            if (thumbViews != null && thumbViews.get(position) != null) {
                thumbViews.get(position).showDownloading();
            }

            if (themes != null) {
                ThemeBean themeBean = themes.get(position);
                if (themeBean != null) {
                    if (themeBean.getStatus() == 2) {
                        ThemeDownloadController.getInstance(activityContext).continueDownload(themeBean);
                    } else if (themeBean.getStatus() == 1) {
                        ThemeDownloadController.getInstance(activityContext).startDownload(themeBean);
                    }
                }
            }
        }
    }

    @Override
    public void onCollapse() {
        showTabs();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from both singletons so their callbacks stop reaching this screen, then
        // stops the polling task. Besides BackgroundExecutor.cancel, the finished flag ends a loop
        // that is already running.
        super.onDestroy();

        ThemeListController.getInstance(activityContext).clearView(this);
        ThemeDownloadController.getInstance(activityContext).clearView(this);

        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }

        if (permissionTask != null) {
            BackgroundExecutor.cancel(permissionTask);

            permissionTask.finished = true;
            permissionTask = null;
        }

        releaseThumbs();
        ActivityUtil.release(this);
    }

    /**
     * Polls until the permission is granted, then applies the pending theme and restarts the screen.
     */
    class ThemeApplyTask implements Runnable {

        /**
         * Compared with elapsedMs, which rises by one per pass with a 60 ms sleep, so the cap
         * allows 1000 passes, roughly a minute of polling.
         */
        private final int maxWaitMs = 1000;

        /**
         * Written from the main thread by onConfirmed and onDestroy to stop a run; it is volatile
         * so the loop sees the change.
         */
        public volatile boolean finished;

        private int elapsedMs;

        @Override
        public void run() {
            while (!finished && elapsedMs < maxWaitMs) {
                // Needs both the confirmation flag and the actual permission; after one apply the
                // flag is cleared, so a later poll cannot apply again.
                if (  permissionGranted && DeviceSupport.isPermissionGranted(activityContext)) {
                    themeConfig.setWantOpenIncall(true);
                    // Applies the parked theme directly and clears the wanted path. If the dialog
                    // was opened from the switch, pendingIndex holds whatever the last click or
                    // the launch intent left, 0 by default.
                    themeConfig.setSelectedThemePath(themes.get(pendingIndex).getLocalApkUrl());
                    themeConfig.setWantSelectThemePath("");

                    if (themes.get(pendingIndex).getStatus() == 1) {
                        ThemeDownloadController.getInstance(activityContext).startDownload(themes.get(pendingIndex));
                    } else if (themes.get(pendingIndex).getStatus() == 2) {
                        ThemeDownloadController.getInstance(activityContext).continueDownload(themes.get(pendingIndex));
                    }

                    // The screen finishes and a new instance starts with pendingIndex, which its
                    // initData reads back for the tab scroll.
                    finish();

                    // 重启
                    Intent i = new Intent(activityContext, InComeCallThemeActivity.class);
                    i.putExtra("update_select_index", pendingIndex);
                    startActivity(i);

                    permissionGranted = false;
                    finished = true;
                    break;
                }

                try {
                    Thread.sleep(60);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                elapsedMs++;
            }

        if (permissionGranted) {

        }

        // Cleared when the loop ends on its own, so that one confirmation drives only one polling run.
        if (!finished) {
            permissionGranted = false;
        }
        }
    }
}
