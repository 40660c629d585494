/*
 * Holds the search source plan read from the first cfgs entry of the sid 498 config, cached under
 * its own key.
 */
package com.cs.commerce.musicmaker.module.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SoundCloud控制器配置
 */
public class SoundCloudConfig extends BaseAbConfig{

    private String searchSourcePlan = "1"; // 搜索源方案

    @Override
    protected void parseConfigs(JSONArray jsonArray) throws JSONException {
        JSONObject json = jsonArray.optJSONObject(0);
        if (json != null){
            // optString gives an empty string when the key is absent, and that replaces the
            // default "1".
            setSearchSourcePlan(json.optString("search_source_plan"));
        }
    }

    @Override
    public String getCacheKey() {
        return "key_sound_cloud_cfg_cache";
    }

    public String getSearchSourcePlan() {
        return searchSourcePlan;
    }

    public void setSearchSourcePlan(String searchSourcePlan) {
        this.searchSourcePlan = searchSourcePlan;
    }

}
