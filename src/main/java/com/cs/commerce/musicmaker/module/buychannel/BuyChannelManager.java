/*
 * Wires the buy-channel attribution SDK into app startup and runs a repeating upload of the
 * protocol-19 basic-info statistic. init only proceeds in the main process: it starts the SDK,
 * registers a channel listener on a background thread that pushes the new channel to InstallInfo,
 * the splash config and the ad and charge-locker SDKs, then schedules the upload alarm. Each
 * upload records its time in Upload19Prefs, which the scheduler reads to pick the first delay. The
 * other static methods report channel, referrer and install-age facts.
 */
package com.cs.commerce.musicmaker.module.buychannel;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.BuySdkInitParams;
import com.cs.bd.buychannel.e;
import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.CustomAlarmManager;
import com.cs.bd.commerce.util.Machine;
import com.cs.bd.dyload.pl.chargelocker.CLProductType;
import com.cs.bd.dyload.pl.chargelocker.ChargeLockerAPI;
import com.cs.bd.fwad.api.FwadApi;
import com.cs.commerce.common.MachineInfo;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.GdprManager;
import com.cs.commerce.musicmaker.base.InstallInfo;
import com.cs.commerce.musicmaker.module.abtest.AbTestManager;
import com.cs.commerce.musicmaker.module.config.AbtestConfigManager;
import com.cs.commerce.musicmaker.util.DateUtil;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;
import com.cs.statistic.StatisticsManager;

import java.net.URLDecoder;

public class BuyChannelManager {
  public static void preInit(Application application) {
    BuyChannelApi.preInit(GdprManager.isConsentGranted(), application);
  }

  public static final void init(final Application application) {
    if (application == null) {
      throw new NullPointerException("App is null.");
    }
    // The main process is the one named after the package, so other processes skip SDK setup and
    // the upload schedule entirely.
    String procName = AppUtils.getCurrProcessName(application);
    if (application.getPackageName().equals(procName)) {
      LogUtil.logDebug(LogUtil.LogTag.BuyChannel, "Start init buychannel sdk.");
      BuySdkInitParams.Builder builder = new BuySdkInitParams.Builder("200",
              1472, "384", new BuySdkInitParams.IProtocal19Handler() {
        @Override
        public void uploadProtocal19() {
          // SDK-requested uploads go through the same main-process check as the alarm.
          uploadProtocol19IfMainProcess(application);
        }
      }, false, "YOUR_BUY_CHANNEL_ACCESS_KEY", "YOUR_BUY_CHANNEL_SECRET_KEY");
      builder.upLoad45Imediately(true);
      BuyChannelApi.init(application, builder.build());
      BackgroundExecutor.execute(new Runnable() {
        @Override
        public void run() {
          BuyChannelApi.registerBuyChannelListener(application, new e() {
            @Override
            public void a(String buychannel) {
              // Channel code and type are re-read from the SDK here; the callback's argument is
              // only logged.
              InstallInfo.getInstance().setChannel(getBuyChannelCode(), getBuyChannelType());
              AbtestConfigManager.getInstance().prefetchSplashConfig(AppApplication.getContext());
              // 更新广告平台参数
              FwadApi.setParam(application, getBuyChannelCode(), getBuyChannelType(), "200");
              // 更新充电锁屏参数
              ChargeLockerAPI.setBuychannelAndUserFrom(application, CLProductType.DefaultProduct,
                      getBuyChannelCode(), getBuyChannelType());
              LogUtil.logDebug(LogUtil.LogTag.BuyChannel, "Receive new buyChannel: " + buychannel);
            }
          });
        }
      }, "buychannel-sdk");
      scheduleProtocol19Upload(application);
    }
  }

  public static void uploadProtocol19IfMainProcess(Context context) {
    if (context.getPackageName().equals(AppUtils.getCurrProcessName(context))) {
      uploadProtocol19(context);
    }
  }

  private static void scheduleProtocol19Upload(final Context context) {
    if (context.getPackageName().equals(AppUtils.getCurrProcessName(context))) {
      LogUtil.logDebug(LogUtil.LogTag.BuyChannel, "Start upload 19 statistics clock.");
      long lastUploadTime = new Upload19Prefs(context).getLastUploadTime();
      long currentTime = System.currentTimeMillis();
      long timeSinceLastUpload;
      if (!DateUtil.isSameDay(lastUploadTime, currentTime)) {
        timeSinceLastUpload = 0;
      } else {
        timeSinceLastUpload = currentTime - lastUploadTime;
      }
      long initDelay;
      // 8 hours in milliseconds: 60 × 60 × 8 × 1000 = 28,800,000.
      long repeatDelay = 60L * 60L * 8L * 1000L;
      // Example: a last upload 3 h ago today gives initDelay 8 h − 3 h = 5 h; if midnight is only
      // 2 h away, the first alarm moves to 2 h + 5 s. An upload less than 5 s ago, 8 h or more
      // ago, or on another day falls to the 5 s delay.
      if (timeSinceLastUpload < repeatDelay && timeSinceLastUpload >= 5000L) {
        initDelay = repeatDelay - (currentTime - lastUploadTime);
        long delayUntilNextDay = DateUtil.millisUntilNextDay(currentTime);
        if (delayUntilNextDay < initDelay) {
          initDelay = delayUntilNextDay + 5000L;
        }
      } else {
        initDelay = 5000;
      }

      // Repeats every 8 hours after initDelay; each firing repeats the main-process check before
      // uploading.
      CustomAlarmManager.getInstance(context).getAlarm("upload19Statistics")
              .alarmRepeat(0, initDelay, repeatDelay, true, new CustomAlarm.OnAlarmListener() {
                @Override
                public void onAlarm(int id) {
                  uploadProtocol19IfMainProcess(context);
                }
              });
    }
  }

  public static void uploadProtocol19(Context context) {
    // Falls back to "-1" when the A/B test user value is null or empty.
    String key = String.valueOf(-1);
    if (!TextUtils.isEmpty(AbTestManager.getInstance().getUserValue())) {
      key = AbTestManager.getInstance().getUserValue();
    }
    boolean isNewUser = InstallInfo.getInstance().isNewUser();
    LogUtil.logDebug(LogUtil.LogTag.wdw, "开始上传19协议........");
    StatisticsManager.getInstance(context).upLoadBasicInfoStaticData(context.getPackageName(),
            "200", false, false, key, isNewUser,
            "||" + Machine.getLanguage(context) + "||" + MachineInfo.getExtraInfo(context));
    // Stamped after the upload call returns; the next scheduleProtocol19Upload counts from this
    // time.
    new Upload19Prefs(context).setLastUploadTime(System.currentTimeMillis());
    LogUtil.logDebug(LogUtil.LogTag.Statistic,
            "Upload 19 protocol: key=" + key + "; isNewUser=" + isNewUser);
  }

  public static boolean hasUtmReferrer(Context context) {
    return isUtmReferrer(BuyChannelApi.getReferrer(context));
  }

  private static boolean isUtmReferrer(String referrer) {
    // The referrer is URL-decoded before the substring check, so an encoded utm_send marker still
    // matches; a null or empty referrer gives false.
    return !TextUtils.isEmpty(referrer)
            && URLDecoder.decode(referrer).contains("utm_send=wbqchchjlxh");
  }

  public static String getBuyChannelCode() {
    return BuyChannelApi.getBuyChannelBean(AppApplication.getContext()).e();
  }

  public static int getBuyChannelType() {
    return BuyChannelApi.getBuyChannelBean(AppApplication.getContext()).b();
  }

  public static boolean isNewUserWithinTrial() {
    // True for install days 1 to 14 when the SDK does not report a buy user.
    return !isBuyUser() && getInstallDays(AppApplication.getContext()) < 15;
  }

  public static boolean isBuyUser() {
    return BuyChannelApi.getBuyChannelBean(AppApplication.getContext()).a();
  }

  public static int getInstallDays(Context context) {
    PackageManager pm = context.getPackageManager();
    // Stays 1 if the package lookup fails.
    int days = 1;
    try {
      PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
      // Day count starting at 1: 30 h after install gives 30 / 24 = 1 by integer division, plus 1
      // = 2, so the first 24 h are day 1.
      days = (int) ((System.currentTimeMillis() - packageInfo.firstInstallTime)
              / (24 * 3600 * 1000)) + 1;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // A clock set before the install time can give 0 or less (−30 h gives −1 + 1 = 0), so the
    // result is held at 1 or more.
    if (days <= 0) {
      days = 1;
    }
    return days;
  }
}
