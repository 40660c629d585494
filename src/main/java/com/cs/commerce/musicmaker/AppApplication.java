/*
 * Application startup and process-dependent wiring of the commercial SDKs. attachBaseContext
 * records the start time, installs MultiDex and caches the base context. onCreate then sets up
 * crash reporting, the event bus, the background executor, GDPR, buy-channel pre-init, the
 * advertising-id fetch and the version-upgrade check. The consent result from GdprManager decides
 * whether initCommercialSDK runs, and a ResetEvent from the event bus runs it again. Process names
 * decide what each step does: the main process defers part of the work to postInit after five
 * seconds, and the ":browser" process shares the utility setup.
 */
package com.cs.commerce.musicmaker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;
import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.fwad.api.FwadApi;
import com.cs.commerce.datastatistic.StatisticsManager;
import com.cs.commerce.musicmaker.base.InstallInfo;
import com.cs.commerce.musicmaker.base.application.BaseApplication;
import com.cs.commerce.musicmaker.base.receiver.NetworkWatchDogReceiver;
import com.cs.commerce.musicmaker.module.ad.AdSdkInitializer;
import com.cs.commerce.musicmaker.module.buychannel.BuyChannelManager;
import com.cs.commerce.musicmaker.module.crash.CrashHelper;
import com.cs.commerce.musicmaker.module.debug.DebugModeManager;
import com.cs.commerce.musicmaker.module.event.PauseEvent;
import com.cs.commerce.musicmaker.module.event.ResetEvent;
import com.cs.commerce.musicmaker.module.event.ScreenStatusReceiver;
import com.cs.commerce.musicmaker.module.chargelocker.ChargeLockerManager;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneCallbacks;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.module.schedule.ScheduleTaskManager;
import com.cs.commerce.musicmaker.module.soundcloud.api.TrackSearchApi;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.module.statistics.StatisticsUploader;
import com.cs.commerce.musicmaker.util.AppInfoUtil;
import com.cs.commerce.musicmaker.util.MusicUtil;
import com.cs.commerce.musicmaker.util.SpecialOperationUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;
import com.cs.commerce.processdaemon.DaemonHelper;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppApplication extends BaseApplication {

    /**
     * Holds the base context passed to attachBaseContext, not getApplicationContext(); every init
     * method reads this field, so attachBaseContext must have run first.
     */
    private static Context sAppContext;
    /**
     * Wall-clock milliseconds taken at the very start of attachBaseContext, before super or
     * MultiDex run.
     */
    public static long start;
    /**
     * Written by the thread that initGoogleAdvertisingId starts, and read when postInit's
     * background task passes it to ChargeLockerManager.initAPI.
     */
    private static String sADID;
    /**
     * Set at the end of postInit so that later calls skip its body.
     */
    public boolean isPostInited;

    @Override
    protected void attachBaseContext(Context base) {
        start = System.currentTimeMillis();
        super.attachBaseContext(base);
        // Done in attachBaseContext, so classes from secondary dex files can be loaded by the time
        // onCreate runs.
        MultiDex.install(base);
        sAppContext = base;
    }

    public static Context getContext() {
        if (sAppContext != null) {
            return sAppContext;
        }
        // Only used before attachBaseContext has stored the base context.
        return getApplication().getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Crashlytics is set up before anything else in onCreate, and its debuggable flag follows
        // AppConfig.enabled.
        Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(AppConfig.enabled)
                .build();
        Fabric.with(fabric);

        CrashHelper crashHelper = new CrashHelper();

        // Registration lets onGDPREvent receive ResetEvent on the main thread.
        EventBus.getDefault().register(this);

        crashHelper.init(sAppContext);

        BackgroundExecutor.init();
        GdprManager.init(sAppContext);

        BuyChannelManager.preInit(getApplication());

        initGoogleAdvertisingId();

        InstallInfo.checkVersionUpgrade();

        // Cases: in a non-main process, a grant kills the current process. A non-main process that
        // is denied, and the main process in either case, go to handleGDPR.
        GdprManager.setConsentCallback(new GdprManager.ConsentCallback() {
            @Override
            public void onConsentResult(boolean granted) {
                if (!isMainProcess() && granted) {
                    if (granted) {
                        Log.d("", "");
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                } else {
                    handleGDPR(granted);
                }
            }
        });
    }

    /**
     * On a denial, receivers are enabled and the commercial SDKs start. On a grant,
     * GdprManager.isConsentGranted is read again: true starts the SDKs, and false stops the daemon
     * and disables the receivers.
     */
    private void handleGDPR(boolean granted) {
        if (!granted) {
            MusicUtil.setReceiversEnabled(true);
            initCommercialSDK();
        } else {
            if (GdprManager.isConsentGranted()) {
                initCommercialSDK();
            } else {
                DaemonHelper.stopDaemon(this);
                MusicUtil.setReceiversEnabled(false);
            }
        }
    }

    /**
     * Each process starts the daemon, utilities, scheduled tasks, statistics, buy channel,
     * SoundCloud search and special operation, in that order. The main process starts ads now
     * unless this is the first launch, loads audios, and calls postInit after 5000 ms. Other
     * processes call initAdSDK, which itself checks for the main process.
     */
    private void initCommercialSDK() {
        DaemonHelper.startDaemon(sAppContext, false);
        initUtils();
        ScheduleTaskManager.getInstance().scheduleDefaultTasks();
        initStatisticsSDK();
        initBuyChannelSDK();
        initSoundCloudApi();
        specialOperation();
        if (isMainProcess()) {
            if (!InstallInfo.isFirstLaunch()) {
                initAdSDK();
            }
            fetchFeaturedAudios();
            BackgroundExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postInit();
                }
            }, 5000L);
        } else {
            initAdSDK();
        }
    }

    /**
     * Public and guarded by isPostInited, so it runs its body once per instance. On a first launch
     * this is where ads start, after the 5-second delay from initCommercialSDK. The charge-locker
     * setup runs on the background executor, while the Fwad init runs on the calling thread.
     */
    public void postInit(){
        if (!isPostInited) {
            if (InstallInfo.isFirstLaunch()) {
                initAdSDK();
            }
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    // Test-server, test-product and log flags come from AppConfig and are set
                    // before applicationOnCreate and initAPI.
                    ChargeLockerManager.setTestServer(AppApplication.this, AppConfig.isOfflineMode);
                    ChargeLockerManager.useTestProduct(AppApplication.this, AppConfig.isAdDisabled);
                    ChargeLockerManager.applicationOnCreate(AppApplication.this);
                    ChargeLockerManager.setShowLog(AppApplication.this, AppConfig.isTestMode);
                    ChargeLockerManager.initAPI(AppApplication.this, sADID);
                }
            });
            initFwadSDK();
            isPostInited = true;
        }
    }

    private void initSoundCloudApi() {
        TrackSearchApi.init();
    }

    private void initFwadSDK() {
        BuyChannelBean bean = BuyChannelApi.getBuyChannelBean(this);
        // The buy channel and user type come from BuyChannelApi's stored bean; "200" matches
        // AppConfig.appId and the id given to StatisticsManager.init.
        FwadApi.init(this, bean.getBuyChannel(), bean.getUserType(), "200");
    }

    private void initUtils() {
        // The debug mode is applied in every process; the density reset and the network watchdog
        // apply only to the main or browser process.
        new DebugModeManager(sAppContext).applyDebugMode();

        if (isMusicMakerProcess()) {
            DrawUtils.resetDensity(sAppContext);
            NetworkWatchDogReceiver.getInstance();
        }
    }

    private void initFullScreenAdLoader() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        ScreenStatusReceiver receiver = new ScreenStatusReceiver();
        registerReceiver(receiver, filter);
    }

    private void initStatisticsSDK() {
        // Needs NetworkWatchDogReceiver to report connectivity. When not connected, or connected
        // by mobile or wifi, the cold-page net event is reported. Any other connected type, such
        // as ethernet, reports nothing.
        StatisticsManager.init(sAppContext, "200");
        if (!NetworkWatchDogReceiver.getInstance().isConnected()) {
            StatisticsReporter.reportColdPageNet(sAppContext, "");
        } else {
            int ty = NetworkWatchDogReceiver.getInstance().getActiveNetworkInfo2(getContext()).getType();
            if (ty == ConnectivityManager.TYPE_MOBILE) {
                StatisticsReporter.reportColdPageNet(sAppContext, "");
            } else if (ty == ConnectivityManager.TYPE_WIFI) {
                StatisticsReporter.reportColdPageNet(sAppContext, "");
            }
        }
    }

    private void initBuyChannelSDK() {
        if (isMainProcess()) {
            BuyChannelManager.init(this);
        }
    }

    private void initAdSDK() {
        if (isMainProcess()) {
            AdSdkInitializer.initSdk(this);
        }
    }

    private void fetchFeaturedAudios() {
        // The true flag and the callback go to RingtoneManager2; once audios are loaded, the daily
        // statistics upload is started.
        RingtoneManager2.getInstance().loadAudiosInBackground(true, new RingtoneCallbacks.AudioLoadCallback() {
            @Override
            public void onAudioLoaded(List<AudioBean> audios) {
                StatisticsUploader.uploadDailyStatistics(AppApplication.this);
            }
        });
    }

    //为音乐器做的特殊处理
    private void specialOperation() {
        // Runs in the main process and in the ":browser" process.
        if (isMusicMakerProcess()) {
            SpecialOperationUtil.perform(this);
        }
    }

    private boolean isMusicMakerProcess() {
        return isMainProcess() || isBrowserProcess();
    }

    /**
     * The main process is the one whose name equals the package name exactly.
     */
    private boolean isMainProcess() {
        return getPackageName().equals(AppUtils.getCurrProcessName(this));
    }

    private boolean isBrowserProcess() {
        // Matches only the process named package name plus ":browser", e.g. "pkg:browser" for
        // package "pkg".
        return (getPackageName() + ":browser").equals(AppUtils.getCurrProcessName(this));
    }

    /**
     * Called on the main thread for each posted ResetEvent. It enables receivers, runs
     * initCommercialSDK again, saves the GDPR version, and then posts a PauseEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGDPREvent(ResetEvent resetEvent) {
        MusicUtil.setReceiversEnabled(true);
        initCommercialSDK();
        InstallInfo.saveGdprVersion();
        EventBus.getDefault().post(new PauseEvent());
    }

    // Fetches the advertising id off the main thread
    private void initGoogleAdvertisingId() {
        new Thread() {
            @Override
            public void run() {
                // No caller waits for this thread; each reader of sADID gets whatever value has
                // been stored by then.
                sADID = AppInfoUtil.getAdvertisingId(sAppContext);
            }
        }.start();
    }

}
