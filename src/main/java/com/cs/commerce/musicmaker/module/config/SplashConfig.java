/*
 * Holds splash-ad settings from the sid 476 config: the ad module id that SplashAdManager loads,
 * plus two exit-ad values. All of them are parsed from the first cfgs entry and cached under the
 * splash key.
 */
package com.cs.commerce.musicmaker.module.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页控制参数
 */
public class SplashConfig extends BaseAbConfig{
    /**
     * Stays -1 until a cached config supplies ad_module_id, and SplashAdManager requests nothing
     * while it is -1.
     */
    private int adModuleId = -1;
    /**
     * These two default to 0, which is also what a parsed entry without the key sets.
     */
    private int ejectTimeSplit;// 退出广告时间间隔
    private int startEject;// 是否开启退出广告配置



    public int getAdModuleId() {
        return adModuleId;
    }

    public void setAdModuleId(int adModuleId) {
        this.adModuleId = adModuleId;
    }

    public int getEjectTimeSplit() {
        return ejectTimeSplit;
    }

    public void setEjectTimeSplit(int ejectTimeSplit) {
        this.ejectTimeSplit = ejectTimeSplit;
    }

    public int getStartEject() {
        return startEject;
    }

    public void setStartEject(int startEject) {
        this.startEject = startEject;
    }



    @Override
    protected void parseConfigs(JSONArray comCfg) throws JSONException {
        // Only the first cfgs entry is read. optInt returns 0 for missing keys. A parsed config
        // without ad_module_id sets -1, and SplashAdManager then skips loading.
        JSONObject json = comCfg.optJSONObject(0);
        if (json != null){
            setAdModuleId(json.optInt("ad_module_id", -1));
            setEjectTimeSplit(json.optInt("eject_time_split"));
            setStartEject(json.optInt("start_eject"));
        }
    }

    @Override
    public String getCacheKey() {
        return "key_splash_cfg_cache";
    }

    @Override
    public String toString() {
        // Includes the inherited abtestId and filterId alongside the splash fields.
        return "SplashCfgBean{" +
                "mAdModuleId=" + adModuleId +
                ", mEjectTimeSplit=" + ejectTimeSplit +
                ", mAbTestId=" + abtestId +
                ", mStartEject=" + startEject +
                ", mFilterId=" + filterId +
                '}';
    }
}
