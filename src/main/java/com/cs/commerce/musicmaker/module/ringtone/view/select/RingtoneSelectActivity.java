/*
 * Hosts the ringtone selection screen: a five-tab ViewPager of fragments with a scrolling tab
 * indicator, a left drawer menu, a search button and several startup prompts. onCreate builds the
 * views in a fixed order (tab titles and fragments, then the drawer, then the pager and
 * indicator), may launch a splash screen, registers with EventBus and opens the second tab. Events
 * posted from elsewhere drive permission requests, contact reloads, rating and search-guide
 * prompts, language refreshes and the write-settings flow. That flow stores its pending request in
 * fields and replays it in onResume once the permission is granted. onDestroy releases the player
 * and undoes the receiver and EventBus registrations made during creation.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;
import com.cs.bd.utils.DrawUtils;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.adapter.TitledFragmentAdapter;
import com.cs.commerce.musicmaker.module.buychannel.BuyChannelManager;
import com.cs.commerce.musicmaker.module.config.AbtestConfigManager;
import com.cs.commerce.musicmaker.module.config.SoundCloudConfig;
import com.cs.commerce.musicmaker.module.config.SplashConfig;
import com.cs.commerce.musicmaker.module.event.BooleanEvent;
import com.cs.commerce.musicmaker.module.event.ClearEvent;
import com.cs.commerce.musicmaker.module.event.PlayStateEvent;
import com.cs.commerce.musicmaker.module.event.RefreshEvent;
import com.cs.commerce.musicmaker.module.event.StopEvent;
import com.cs.commerce.musicmaker.module.event.ValueEvent;
import com.cs.commerce.musicmaker.module.guide.settings.GuideSettings;
import com.cs.commerce.musicmaker.module.guideview.GuideView;
import com.cs.commerce.musicmaker.module.guideview.GuideViewBuilder;
import com.cs.commerce.musicmaker.module.main.view.MainFuncActivity;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.actions.SettingPresenter;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.cs.commerce.musicmaker.module.ringtone.MediaPlayerProxy;
import com.cs.commerce.musicmaker.module.ringtone.RefreshAudioReceiver;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.module.ringtone.permission.PermissionManager;
import com.cs.commerce.musicmaker.module.ringtone.view.ui.CutGuideDialog;
import com.cs.commerce.musicmaker.module.ringtone.view.ui.SearchGuideView;
import com.cs.commerce.musicmaker.module.search.view.RingtoneSearchActivity;
import com.cs.commerce.musicmaker.module.splash.SplashActivity;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;
import com.cs.commerce.musicmaker.widget.dialog.ScoreDialog;
import com.sdk.news.NewsSDK;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The OnClickListener implementation has an empty body; the top buttons, tab titles and guide each
 * get their own anonymous listener instead.
 */
public class RingtoneSelectActivity extends AppCompatActivity implements View.OnClickListener {

    protected ViewPager viewPager;
    protected MagicIndicator magicIndicator;
    /**
     * Shared MediaPlayerProxy instance obtained in initViews and released in onDestroy.
     */
    public MediaPlayerProxy ringtoneController;
    public ImageView searchButton;
    private TextView titleView;
    private RefreshAudioReceiver refreshReceiver;
    private String[] tagTitles;
    private List<Fragment> fragments;
    private TitledFragmentAdapter pagerAdapter;
    private Context context;
    private ListView drawerList;
    private DrawerLayout drawerLayout;
    private SlideMenuAdapter drawerAdapter;
    private CroppedFragment croppedFragment;
    private FeaturedFragment featuredFragment;
    private Fragment librariesFragment;
    private Fragment contactFragment;
    private Fragment folderFragment;
    /**
     * Guards showCutGuide so the guide activity is launched at most once per instance, even though
     * window focus returns many times.
     */
    private boolean cutGuideShown = false;
    /**
     * Set by the top-left button and read and cleared in onDrawerOpened, so the statistics can
     * tell a button open from a swipe open.
     */
    private boolean drawerOpenedByButton = false;
    private CommonNavigatorAdapter navigatorAdapter;
    private SettingPresenter settingsActions;
    private Runnable splashRunnable;

    /**
     * Static, so the news SDK is initialised at most once per process, even across several
     * instances of this screen.
     */
    public static boolean newsSdkInitialized = false;

    /**
     * Points at the most recently created instance; onCreate assigns it.
     */
    private static Activity activeActivity;

    public int getEntranceKey() {
        // Falls back to 4 when the launching intent carries no "entrance_key" extra.
        return getIntent().getIntExtra("entrance_key", 4);
    }

    /**
     * Request code and audio captured from a PlayStateEvent, held while the system write-settings
     * screen is open and replayed in onResume.
     */
    private int pendingCode;
    private AudioBean pendingAudio;

    private boolean pendingWriteSettings = false;
    /**
     * True routes the replay to the featured fragment, false routes it to the cropped fragment.
     */
    private boolean pendingFeaturedTab = false;
    @Override
    protected void onResume() {
        super.onResume();
        // The flag stays set until a target fragment is attached, so if neither fragment is added
        // yet the replay is retried on the next resume; if permission is still denied nothing
        // happens.
        if (pendingWriteSettings && PermissionManager.getInstance().canWriteSettings(context)) {
            // Each branch clears the flag before dispatching, so a later resume does not apply the
            // same ringtone request twice.
            if (featuredFragment != null && pendingFeaturedTab == true && featuredFragment.isAdded()) {
                pendingWriteSettings = false;
                featuredFragment.prepareRingtone(pendingCode,pendingAudio);
                LogUtil.logDebug(LogUtil.LogTag.wdw, "写设置获取后进行设置");
            }
            if (croppedFragment != null && pendingFeaturedTab == false && croppedFragment.isAdded()) {
                pendingWriteSettings = false;
                croppedFragment.dispatchMenuAction(pendingCode,pendingAudio);
                LogUtil.logDebug(LogUtil.LogTag.wdw, "写设置获取后进行设置");
            }
        }
    }

    public void initViews() {
        // loadTagTitles reads the context field, so onCreate must assign context before calling
        // this; the fragments built here are also needed later by initViewPager.
        loadTagTitles();
        initFragments();
        initDrawer();
        ringtoneController = MediaPlayerProxy.getInstance();
        refreshReceiver = new RefreshAudioReceiver(this);
        IntentFilter filter = new IntentFilter("ACTION_REFRESH_ALL_AUDIO");
        registerReceiver(refreshReceiver, filter);
        // Incremented before onCreate calls shouldShowSplash, so the enter count compared there
        // already includes this launch.
        MainFuncActivity.increaseEnterCount();
    }

    private void initDrawer() {
        initTopButtons();
        settingsActions = new SettingPresenter(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        ViewGroup.LayoutParams layoutParams = drawerList.getLayoutParams();
        // Multiplies before dividing so integer division loses less, e.g. a 1080 px screen gives
        // 3240 / 4 = 810 px for the drawer.
        layoutParams.width = (DrawUtils.getScreenWidth(this) * 3) / 4;


        drawerAdapter = new SlideMenuAdapter(this);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new RingtoneSelectActivity.DrawerItemClickListener());

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View arg0, float arg1) {

            }

            @Override
            public void onDrawerOpened(View arg0) {
                ///统计点击抽屉
                if (drawerOpenedByButton) {
                    ///点击抽屉按钮
                    StatisticsReporter.reportMenuEnter("1");
                    drawerOpenedByButton = false;
                } else {
                    ///侧滑抽屉
                    StatisticsReporter.reportMenuEnter("2");
                }
            }

            @Override
            public void onDrawerClosed(View arg0) {

            }

            @Override
            public void onDrawerStateChanged(int arg0) {

            }
        });
    }

    public void initNavigation() {
        titleView = (TextView) findViewById(R.id.navigation_bar_normale_tv_left_title);
        initViewPager();
        initIndicator();
    }

    private void initIndicator() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // With adjust mode off, titles keep their natural width and the strip scrolls, keeping the
        // selected tab about a quarter of the way from the left.
        commonNavigator.setScrollPivotX(0.25f);
        commonNavigator.setAdjustMode(false);
        navigatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Reads the tagTitles field on each call, so a new array from loadTagTitles is
                // picked up after notifyDataSetChanged.
                return tagTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context,
                                       final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(tagTitles[index]);
                simplePagerTitleView
                        .setNormalColor(getResources().getColor(R.color.ringtone_select_tag_text_normal));
                simplePagerTitleView
                        .setSelectedColor(getResources().getColor(R.color.ringtone_select_tag_text_selected));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is captured per title view, so tapping a title jumps the pager
                        // to the page at the same position.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 14));
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 3));
                linePagerIndicator.setMode(2);
                linePagerIndicator.setYOffset(UIUtil.dip2px(context, 3));
                linePagerIndicator.setColors(
                        getResources().getColor(R.color.ringtone_select_tag_indicator));
                return linePagerIndicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);

        magicIndicator.setNavigator(commonNavigator);
        // Links indicator and pager so swipes move the indicator and title taps move the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initTopButtons() {
        ImageView leftButton = (ImageView) findViewById(R.id.navigation_bar_normale_iv_left_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                    // The flag is set right after openDrawer starts the animation; onDrawerOpened
                    // runs when the drawer finishes opening and still sees it true.
                    drawerOpenedByButton = true;
                }
            }
        });
        searchButton = (ImageView) findViewById(R.id.navigation_bar_normale_iv_right_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RingtoneSelectActivity.this,
                        RingtoneSearchActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * This runs only when storage access is missing. The storage permission request is
     * posted through BackgroundExecutor rather than run inline.
     */
    private void requestStartupPermission() {
        if (!PermissionManager.getInstance().hasStoragePermissions(this)) {
            splashRunnable = new Runnable() {
                @Override
                public void run() {
                    PermissionManager.getInstance().requestStoragePermissions(RingtoneSelectActivity.this);
                }
            };
            BackgroundExecutor.post(splashRunnable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ringtone_select_layout);
        // Holds this instance in the static activeActivity field until another instance replaces
        // it.
        activeActivity = this;
        context = this;
        // Views must be built before initNavigation, because the pager adapter uses the titles and
        // fragments created here.
        initViews();
        initNavigation();

        // A splash is considered only after the guide has been shown; shouldShowSplash then
        // applies the configured launch-count and time-interval limits.
        if (new GuideSettings(this).isGuideShown() && shouldShowSplash()) {
            LogUtil.logDebug(LogUtil.LogTag.wdw, "满足条件，开始展示闪屏！");
            startActivity(new Intent(this, SplashActivity.class));
        }

        // Registered only after the views exist, because handlers such as onLoadContactEvent and
        // updateLanguage use fragments and views.
        EventBus.getDefault().register(this);

        // Opens on the second tab (libraries) rather than the first (featured).
        viewPager.setCurrentItem(1);
        // Called last, after the initial tab is selected.
        requestStartupPermission();
    }

    private void showCutGuide() {
        // Only users classed as buy users see the cut guide; for others the method returns without
        // setting cutGuideShown, so it is re-checked on each focus gain.
        if (!BuyChannelManager.isBuyUser()) {
            return;
        }
        // This class only reads this preference; within one instance, repeats are stopped by
        // cutGuideShown.
        boolean hasSet = PreferenceHelper.getInstance().getBoolean("key_cut_guide_hava_been_shown", false);
        if (!hasSet) {
            cutGuideShown = true;
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this, CutGuideDialog.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("extra_from_edit_finish", false)) {
            // Returning from the editor with this extra opens tab 3, the cropped-ringtones list
            // built in initFragments.
            viewPager.setCurrentItem(3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestPermissionEvent(ValueEvent event) {
        int code = event.getValue();
        // Forwards the code carried by the event to PermissionManager together with a fixed -1
        // argument.
        PermissionManager.getInstance().requestPermission(this, -1, code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadContactEvent(RefreshEvent refreshEvent) {
        // The cast relies on initFragments storing a ContactFragment in this field.
        if (contactFragment != null) {
            ((ContactFragment) contactFragment).loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRateEvent(ClearEvent clearEvent) {
        // context is this activity, so the cast to Activity holds.
        ScoreDialog.showScoreDialogIfNeeded((Activity) context, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSearchGuideEvent(StopEvent stopEvent) {
        showSearchGuide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestWriteSettingEvent(PlayStateEvent event) {
        // The event's fields are reused: index becomes the request code and playing picks the
        // target fragment replayed in onResume.
        pendingCode = event.index;
        pendingAudio = event.audio;
        pendingFeaturedTab = event.playing;
        pendingWriteSettings = true;
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package URI opens the write-settings page for this app specifically rather than the
        // general list.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // onActivityResult only delegates to super, so the outcome of this request is handled by
        // the permission check in onResume instead.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player when the screen goes away.
        ringtoneController.release();
        // The null check and reset make the unregister run at most once for the receiver
        // registered in initViews.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        // Matches the registration in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        featuredFragment = new FeaturedFragment();
        librariesFragment = new LibrariesFragment();
        folderFragment = new FolderFragment();
        croppedFragment = new CroppedFragment();
        contactFragment = new ContactFragment();
        // The order must match loadTagTitles and the position codes in onPageSelected;
        // onNewIntent's tab 3 and onCreate's tab 1 also depend on it.
        fragments.add(featuredFragment);
        fragments.add(librariesFragment);
        fragments.add(folderFragment);
        fragments.add(croppedFragment);
        fragments.add(contactFragment);
    }

    private String[] loadTagTitles() {
        // Five titles, index-aligned with the fragments list.
        tagTitles = new String[]{
                context.getString(R.string.ringtone_select_tag_featured),
                context.getString(R.string.ringtone_select_tag_libraries),
                context.getString(R.string.ringtone_select_tag_folder),
                context.getString(R.string.ringtone_select_tag_cutted_ringtones),
                context.getString(R.string.ringtone_select_tag_contact)};
        return tagTitles;
    }

    private void initViewPager() {
        pagerAdapter = new TitledFragmentAdapter(getSupportFragmentManager(),
                context, tagTitles.length, tagTitles, fragments);
        viewPager = (ViewPager) findViewById(R.id.vp_select);

        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so every fragment stays attached once created, which
        // keeps the isAdded checks in onResume meaningful.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reports the position plus one, e.g. opening the folder tab at position 2 reports
                // "3".
                switch (position) {
                    case 0:
                        StatisticsReporter.reportMusicClipSubtabClick(context, "1");
                        break;

                    case 1:
                        StatisticsReporter.reportMusicClipSubtabClick(context, "2");
                        break;

                    case 2:
                        StatisticsReporter.reportMusicClipSubtabClick(context, "3");
                        break;

                    case 3:
                        StatisticsReporter.reportMusicClipSubtabClick(context, "4");
                        break;

                    case 4:
                        StatisticsReporter.reportMusicClipSubtabClick(context, "5");
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionManager handles every result first; the libraries page is then closed whatever
        // the request code was.
        PermissionManager.getInstance().onRequestPermissionsResult(
                this,
                requestCode, permissions, grantResults);
        if (librariesFragment != null) {
            ((LibrariesFragment) librariesFragment).closePage();
        }
    }

    public void showSearchGuide() {
        SoundCloudConfig config = (SoundCloudConfig) AbtestConfigManager.getInstance()
                .getConfig(498);
        // The guide is skipped when this A/B config's search source plan is "1".
        boolean isClosed = "1".equals(config.getSearchSourcePlan());
        boolean hasSet = PreferenceHelper.getInstance()
                .getBoolean("search_guide_showed", false);
        // Shown at most once, because the preference is set to true right after display.
        if (!isClosed && !hasSet) {

            GuideViewBuilder guideViewBuilder = new GuideViewBuilder();
            guideViewBuilder.setTargetView(searchButton)
                    .setAlpha(180)
                    .setOverlayTarget(true)
                    .setOutsideTouchable(false)
                    .setAutoDismiss(false);
            SearchGuideView searchGuideView = new SearchGuideView();
            guideViewBuilder.addComponent(searchGuideView);
            final GuideView guideView = guideViewBuilder.createGuide();

            searchGuideView.setGoItListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RingtoneSelectActivity.this,
                            RingtoneSearchActivity.class);
                    startActivity(intent);
                    guideView.dismiss();
                }
            });

            guideViewBuilder.setCallback(new GuideViewBuilder.GuideViewCallback() {
                @Override
                public void onShown() {
                    // While the guide is up, the search button shows the guide icon and both it
                    // and the guide's own button open search and dismiss the guide.
                    searchButton.setImageResource(R.mipmap.search_guide);
                    searchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(RingtoneSelectActivity.this,
                                    RingtoneSearchActivity.class);
                            startActivity(intent);
                            guideView.dismiss();
                        }
                    });
                }

                @Override
                public void onDismiss() {
                    // Only the icon is restored on dismiss; the click listener set in onShown
                    // stays in place.
                    searchButton.setImageResource(R.drawable.navigation_bar_search_btn);
                }
            });

            guideView.setShouldCheckLocInWindow(true);
            // Location checking is turned on before show so the overlay lines up with the search
            // button's on-screen position.
            guideView.show(this);

            PreferenceHelper.getInstance().putBoolean("search_guide_showed",
                    true).commit();

            StatisticsReporter.reportSearchGuideShow();
        }
    }

    @Override
    public void onClick(View v) {
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLanguage(BooleanEvent event) {
        // This runs only when the event is enabled. It refreshes the drawer, tab titles and app
        // title for the new language. It reloads featured songs unless isLocalPlan() returns true or
        // there is no song callback.
        if (event.enabled) {
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    drawerAdapter.reload();
                    loadTagTitles();
                    titleView.setText(getString(R.string.app_name));
                    // The navigator rebuilds its titles from the freshly loaded tagTitles array.
                    navigatorAdapter.notifyDataSetChanged();
                    if (featuredFragment.isLocalPlan()
                            || featuredFragment.getSongCallback() == null) {
                        return;
                    }
                    RingtoneManager2.getInstance()
                            .loadServerSongs(featuredFragment.getSongCallback());
                    // Marks the featured fragment for a rebuild after the server song reload has
                    // been requested.
                    featuredFragment.setNeedsRebuild(true);
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus gain until the guide has been launched once by this instance.
        if (hasFocus && !cutGuideShown) {
            showCutGuide();
        }
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The drawer position is handed over as is; handleItem performs the remapping.
            handleItem(position);
        }

        public void handleItem(int selectId) {

            //占位
            if (selectId == 0) {
            } else {
                // Positions are shifted by one before the switch, e.g. drawer row 1 becomes 2 and
                // starts the rate flow, row 3 becomes 4 and opens news.
                selectId = selectId + 1;
                switch (selectId) {
                    case 2:
                        settingsActions.startRateFlow();
                        break;
                    case 3:
                        settingsActions.sendFeedback();
                        break;


                    // 新闻资讯
                    case 4:
                        // The news SDK is initialised on first use only; the static flag is set
                        // before init so later taps skip it.
                        if (!newsSdkInitialized) {
                            newsSdkInitialized = true;
                            initNewsSdk();
                        }
                        NewsSDK.startNewsActivity(RingtoneSelectActivity.this);
                        // Records the news page visit with menu code "6".
                        StatisticsReporter.reportMenuPage(context, "6", null);
                        break;
                    // 给我们评分
                    case 5:
                        settingsActions.rateApp();
                        break;

                    case 6:
                        settingsActions.openLanguageSetting();
                        break;

                    // 数据删除说明
                    default:
                        // Rows 6 and 7 arrive here as 7 and 8.
                        handleGdprItem(selectId);
                }
            }
        }

        private void handleGdprItem(int selectId){
            // After the GDPR preference is set, 7 opens delete-signature and 8 opens the
            // statement; before that, 7 opens the statement and 8 does nothing.
            boolean gdrpSet = PreferenceHelper.getInstance().getBoolean("key_gdpr_has_run",false);
            if (gdrpSet) {
                if (selectId == 7) {
                    settingsActions.openDeleteSignature();
                } else if(selectId == 8){
                    settingsActions.openStatement();
                }
            } else if (selectId == 7) {
                settingsActions.openStatement();
            }
        }

    }

    private void initNewsSdk() {
        BuyChannelBean buyChannelBean = BuyChannelApi.getBuyChannelBean(context);
        NewsSDK.init(context, 262,
                Integer.parseInt("351"),
                buyChannelBean.getBuyChannel(), "200", "");
    }

    private boolean shouldShowSplash() {
        SplashConfig config = (SplashConfig) AbtestConfigManager.getInstance()
                .getConfig(476);
        boolean shouldShow = false;
        // A missing config and an ad module id of -1 both count as no splash configuration.
        if (config == null) {
            LogUtil.logDebug(LogUtil.LogTag.wdw, "没有闪屏配置信息");
        } else if (config.getAdModuleId() == -1) {
            LogUtil.logDebug(LogUtil.LogTag.wdw, "没有闪屏配置信息");
        } else {
            int currentCount = MainFuncActivity.getEnterCount();
            // Example: with a start count of 3 and an enter count of 2, no splash is shown yet.
            if (currentCount < config.getStartEject()) {
                LogUtil.logDebug(LogUtil.LogTag.wdw, "闪屏第" + config.getStartEject() + "次才开始弹");
            } else if (isWithinSplashInterval(config.getEjectTimeSplit())) {
                LogUtil.logDebug(LogUtil.LogTag.wdw, "闪屏不满足弹出时间间隔要求");
            } else {
                shouldShow = true;
            }
        }
        return shouldShow;
    }

    // splashInterval is in minutes
    private boolean isWithinSplashInterval(int splashInterval) {
        long lastRecord = getLastSplashTime();
        long currentTime = System.currentTimeMillis();
        // Converts elapsed milliseconds to whole minutes by truncation, e.g. 119999 ms gives 1
        // minute.
        long currentInterval = (currentTime - lastRecord) / 60 / 1000;
        // Example: an interval of 30 with a last splash 10 minutes ago gives 10 < 30, so the
        // splash is blocked.
        return currentInterval < splashInterval;

    }

    public static void recordSplashTime() {
        // Writes the timestamp that getLastSplashTime reads back for the interval check.
        PreferenceHelper.getInstance().putLong("key_splash_last_time",
                System.currentTimeMillis()).commit();
    }

    private long getLastSplashTime() {
        // Defaults to 0 when no splash was recorded, so the elapsed minutes are huge and the
        // interval check passes.
        return PreferenceHelper.getInstance().getLong("key_splash_last_time", 0L);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer shut does it leave the screen.
        if(drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            super.onBackPressed();
        }

    }
}
