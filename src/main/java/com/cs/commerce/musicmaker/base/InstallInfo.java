/*
 * Holds per-install facts: the install time, whether the app was updated since install, and the
 * buy channel. These are read once, when the lazily built singleton is created, and building it
 * also marks old GDPR users. Static methods track version history in PreferenceHelper:
 * checkVersionUpgrade compares the stored version code with the running one and sets the
 * first-launch and upgrade flags. Both flags stay false until checkVersionUpgrade is called.
 */
package com.cs.commerce.musicmaker.base;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.buyChannel.bean.a;
import com.cs.bd.commerce.util.AppUtils;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.module.buychannel.BuyChannelManager;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;

public class InstallInfo {
  private static InstallInfo instance;
  private long firstInstallTime;
  private boolean updatedSinceInstall;
  private String channel;
  private Integer channelId;
  private static Integer cachedVersionCode = null;
  private static boolean upgraded = false;
  private static boolean firstLaunch = false;
  private static boolean pendingFlag = false;
  private Context context = AppApplication.getContext();

  private InstallInfo() {
    a buyChannelBean = BuyChannelApi.getBuyChannelBean(context);
    channel = buyChannelBean.e();
    channelId = buyChannelBean.b();
    checkOldGdprUser();
    try {
      // A lastUpdateTime that differs from firstInstallTime means the package was updated after
      // its first install.
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      firstInstallTime = packageInfo.firstInstallTime;
      updatedSinceInstall = packageInfo.firstInstallTime != packageInfo.lastUpdateTime;
    } catch (Exception e) {
      // If package info cannot be read, the install time becomes now, so isNewUser reports true
      // for the next eight hours.
      firstInstallTime = System.currentTimeMillis();
      updatedSinceInstall = false;
    }
  }

  public static InstallInfo getInstance() {
    if (instance == null) {
      // Created once under the class lock; the outer check avoids locking once the instance
      // exists.
      synchronized (InstallInfo.class) {
        if (instance == null) {
          instance = new InstallInfo();
        }
      }
    }
    return instance;
  }

  public boolean isNewUser() {
    // 480 * 60 * 1000 ms is eight hours, and Math.abs keeps a clock set backwards from breaking
    // the window. An app updated since install is never new.
    return Math.abs(System.currentTimeMillis() - firstInstallTime) < 480 * 60 * 1000
            && !isUpdatedSinceInstall();
  }

  public long getFirstInstallTime() {
    return firstInstallTime;
  }

  public boolean isUpdatedSinceInstall() {
    return updatedSinceInstall;
  }

  public void setChannel(String channel, int channelId) {
    this.channel = channel;
    this.channelId = channelId;
  }

  public String getChannel() {
    // A present utm referrer makes this return an empty string. Otherwise the stored channel wins,
    // falling back to BuyChannelManager's code when the channel is null.
    if (BuyChannelManager.hasUtmReferrer(context)) {
      // 当前有效的utm数据，优先使用utm数据。
      return "";
    } else {
      // 没有utm数据，使用之前的统计或传入的渠道
      return channel == null ? BuyChannelManager.getBuyChannelCode() : channel;
    }
  }

  public static int getVersionCode(Context context) {
    // Read once per process and reused afterwards.
    if (cachedVersionCode == null) {
      cachedVersionCode = AppUtils.getAppVersionCode(context);
    }

    return cachedVersionCode;
  }

  public static void checkVersionUpgrade() {
    PreferenceHelper prefHelper = PreferenceHelper.getInstance();
    int lastVersionCode = prefHelper.getInt("last_version_code", 0);
    int thisVersionCode = InstallInfo.getVersionCode(AppApplication.getContext());
    // A stored 0 means no version was ever saved, so this is the first launch. For example, stored
    // 0 and running 20 sets both firstLaunch and upgraded and stores 20.
    if (lastVersionCode == 0) {
      firstLaunch = true;
    }
    if (thisVersionCode > lastVersionCode) {
      prefHelper.putInt("last_version_code", thisVersionCode).commit();
      upgraded = true;
    }
  }

  private void checkOldGdprUser() {
    PreferenceHelper prefHelper = PreferenceHelper.getInstance();
    int lastVersionCode = prefHelper.getInt("last_version_code_gdpr", 0);
    // Only a saved GDPR version from 1 to 12 marks an old user; 0 means saveGdprVersion has never
    // stored a value.
    if (lastVersionCode > 0 && lastVersionCode < 13) {
      prefHelper.putBoolean("key_is_old_user", true).commit();
    }
  }

  public static boolean isVersionUpgraded() {
    return upgraded;
  }

  public static boolean isFirstLaunch() {
    return firstLaunch;
  }

  public static void saveGdprVersion() {
    PreferenceHelper prefHelper = PreferenceHelper.getInstance();
    prefHelper.putInt("last_version_code_gdpr", InstallInfo.getVersionCode(AppApplication.getContext()))
            .commit();
  }
}
