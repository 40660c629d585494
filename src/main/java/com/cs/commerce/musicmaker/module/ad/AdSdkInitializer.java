/*
 * Initializes the ad SDK at application start with the user id, advertising id, product id and
 * client params. The client params hold the channel, the package's last-modified time and the
 * new-user flag. It then registers a buy-channel listener that rebuilds these params with the
 * third-party source added and pushes them to the SDK each time the listener fires.
 */
package com.cs.commerce.musicmaker.module.ad;

import android.app.Application;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.e;
import com.cs.commerce.musicmaker.AppConfig;
import com.cs.commerce.musicmaker.base.InstallInfo;
import com.cs.commerce.musicmaker.util.AppInfoUtil;
import com.cs.statistic.StatisticsManager;

public class AdSdkInitializer {

    public static final void initSdk(final Application application) {
        ClientParams clientParams = new ClientParams(
                InstallInfo.getInstance().getChannel(),
                AppInfoUtil.getApkLastModified(application,"com.easyringtonemaker.mp3cutter"), // App 上次修改时间
                InstallInfo.getInstance().isNewUser()// 是否是新用户
        );
        // 广告SDK日志开关
        AdSdkApi.setEnableLog(AppConfig.enabled);
        AdSdkApi.initSDK(application,
                "com.easyringtonemaker.mp3cutter", // 客户包名
                StatisticsManager.getUserId(application), // 用户id，传入统计sdk生成的userId
                AppInfoUtil.getCachedAdvertisingId(), // 谷歌adId
                AppConfig.appId, // 广告sdk产品id
                clientParams// 与渠道无关的参数
        );

        BuyChannelApi.registerBuyChannelListener(application, new e() {
            @Override
            public void a(String buyChannel) {
                // A new ClientParams is built here instead of reusing the one from init, so the
                // update carries the current channel and new-user values.
                ClientParams clientParams = new ClientParams(
                        InstallInfo.getInstance().getChannel(),
                        AppInfoUtil.getApkLastModified(application,"com.easyringtonemaker.mp3cutter"), // App 上次修改时间
                        InstallInfo.getInstance().isNewUser()// 是否是新用户
                );
                // The value from b() is turned into text by string concatenation before it is set
                // as the use-from field.
                clientParams.setUseFrom(BuyChannelApi.getBuyChannelBean(application).b() + ""); // 第三方渠道来源
                AdSdkApi.setClientParams(application, clientParams);
            }
        });
    }
}
