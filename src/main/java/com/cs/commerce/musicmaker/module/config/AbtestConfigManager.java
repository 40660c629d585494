/*
 * Fetches remote A/B test configs by sid and keeps one parsed BaseAbConfig per sid in memory,
 * backed by each config's own disk cache. getConfig builds the object through ConfigFactory on
 * first use and re-reads its disk cache on every call. requestConfig moves the work to
 * BackgroundExecutor, where fetchConfig sends an AbtestCenterService request. A successful reply's
 * datas object is written to disk, re-read through getConfig and handed to the ConfigCallback.
 */
package com.cs.commerce.musicmaker.module.config;

import android.content.Context;
import android.text.TextUtils;

import com.cpcphone.abtestcenter.AbtestCenterService;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.commerce.util.Machine;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.base.InstallInfo;
import com.cs.commerce.musicmaker.AppConfig;
import com.cs.commerce.musicmaker.module.buychannel.BuyChannelManager;
import com.cs.commerce.musicmaker.util.AppInfoUtil;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程信息控制器
 */
public class AbtestConfigManager {
    /**
     * Created lazily by getInstance. The constructor passes AppConfig.enabled to the service once,
     * on first access.
     */
    private static AbtestConfigManager instance;

    /**
     * Keyed by sid. Only sids that ConfigFactory knows are stored, so any other sid gets null on
     * every call.
     */
    private HashMap<Integer, BaseAbConfig> configCache = new HashMap<>();

    private AbtestConfigManager() {
        AbtestCenterService.a(AppConfig.enabled);
    }

    public static AbtestConfigManager getInstance(){
        if (instance == null){
            instance = new AbtestConfigManager();
        }
        return instance;
    }

    /**
     * 获取本地配置数据
     */
    public BaseAbConfig getConfig(int sid){
        BaseAbConfig config = configCache.get(sid);
        if (config == null){
            config = ConfigFactory.createConfig(sid);
            if (config != null){
                configCache.put(sid, config);
            }
        }
        // This also runs for cache hits, so each call re-parses the disk data into the same
        // instance. Fields keep their old values when the stored data lacks them.
        if (config != null){
            config.loadFromCache();
        }
        return config;
    }

    public interface ConfigCallback {
        void onLoaded(BaseAbConfig config); // 配置转换数据返回

        void onError();
    }

    public void requestConfig(final Context context, final int configId, final ConfigCallback callback) {
        // The request runs off the caller's thread. The callback is invoked directly from the
        // service's listener methods, and nothing here posts it back to the main thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                fetchConfig(context, configId, callback);
            }
        });

    }

    /**
     * 请求配置数据
     */
    private void fetchConfig(final Context context, final int configId, final ConfigCallback callback) {
        // Request inputs are the single sid, two fixed ids, the app version code, the upper-case
        // country, the buy channel type and code, the days since first install, the Android ID,
        // and 2 for a new user or 1 otherwise.
        AbtestCenterService service = new AbtestCenterService.Builder().a(new int[]{configId})
                .a(262).b(351).c(AppInfoUtil.getPackageVersionCode(context, context.getPackageName()))
                .a(Machine.getCountry(context).toUpperCase())
                .d(BuyChannelManager.getBuyChannelType())
                .b(BuyChannelManager.getBuyChannelCode())
                .a(AbtestCenterService.Builder.Entrance.MAIN_PACKAGE)
                .e(AdSdkApi.calculateCDays(AppApplication.getContext(), InstallInfo.getInstance().getFirstInstallTime()))
                .c(Machine.getAndroidId(context))
                .f(InstallInfo.getInstance().isNewUser() ? 2 : 1)
                .a(context);
        LogUtil.logDebug(LogUtil.LogTag.wdw, "请求配置-----sid: " + configId + " cid: " + 262 + " cid2: " + 351 + " versionCode: " + AppInfoUtil.getPackageVersionCode(context, context.getPackageName()) + " locale: " + Machine.getCountry(context).toUpperCase()
                + "user_from = " + BuyChannelManager.getBuyChannelType()
                + " utm_source: " + BuyChannelManager.getBuyChannelCode() + " cdays: " + AdSdkApi.calculateCDays(AppApplication.getContext(), InstallInfo.getInstance().getFirstInstallTime())
                + " androidID: " + Machine.getAndroidId(context)
                + " isNewUser: " + InstallInfo.getInstance().isNewUser());
        try {
            service.a(new AbtestCenterService.a() {

                @Override
                public void a(String data) {
                    LogUtil.logDebug(LogUtil.LogTag.wdw, "取到数据" + data);
                    BaseAbConfig config = getConfig(configId);
                    JSONObject datas = extractDatas(data);
                    if (datas != null) {
                        try {
                            // The datas object is stored as it arrives. Re-reading through
                            // getConfig parses its infos section, so the config passed to the
                            // callback reflects this reply.
                            config.saveToCache(datas);
                            config = getConfig(configId);
                            // The re-parsed abtest and filter ids are passed to the service
                            // together with the sid. Each id is -1 if no reply has ever supplied
                            // it.
                            AbtestCenterService.a(context, 351, configId, config.getAbtestId(), config.getFilterId());
                            if (callback != null) {
                                callback.onLoaded(config);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                }

                @Override
                public void a(com.cs.utils.net.d.a a, int responseCode) {
                    // Both failure overrides report only onError, and the response code is not
                    // forwarded.
                    if (callback != null) {
                        callback.onError();
                    }
                }

                @Override
                public void a(com.cs.utils.net.d.a a, String s, int i) {
                    if (callback != null) {
                        callback.onError();
                    }

                }
            });
        } catch (Exception e) {
            // Any exception thrown while starting the request is reported the same way as a failed
            // reply.
            e.printStackTrace();
            if (callback != null) {
                callback.onError();
            }
        }
    }


    /**
     * Returns datas only when success is true. An empty string, unparsable JSON, success false or
     * a missing datas object all give null, which the caller reports as onError.
     */
    private static JSONObject extractDatas(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                boolean isSuccess = jsonObject.optBoolean("success");
                if (isSuccess) {
                    return jsonObject.optJSONObject("datas");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /********业务***************/

    /**
     * 启动页配置数据预加载
     */
    public void prefetchSplashConfig(Context context) {
        // There is no callback, so the reply only lands in the splash disk cache, where
        // SplashAdManager's next getConfig picks it up.
        requestConfig(context, 476, null);
    }

}
