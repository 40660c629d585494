/*
 * Base for remote configs that store their raw JSON in a DelegatingCache under a key chosen by the
 * subclass and rebuild their fields from it. saveToCache writes the JSON. loadFromCache reads it
 * back, and parseInfos takes abtest_id and filter_id from the infos object, then hands the cfgs
 * array to the subclass's parseConfigs.
 */
package com.cs.commerce.musicmaker.module.config;

import android.text.TextUtils;

import com.cs.commerce.musicmaker.cache.DelegatingCache;
import com.cs.commerce.musicmaker.cache.storage.StorageBackend;
import com.cs.commerce.musicmaker.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置数据转换基类
 */
public abstract class BaseAbConfig {
    /**
     * -1 means no id has been received. parseInfos never writes -1 over a stored value.
     */
    protected int abtestId = -1;// 实验号
    protected int filterId = -1;// 过滤号
    private DelegatingCache cacheStore;

    public BaseAbConfig() {
        cacheStore =
                new DelegatingCache(new StorageBackend(AppConfig.StoragePaths.abConfigCacheDir));
    }

    public void setAbtestId(int abtestId) {
        this.abtestId = abtestId;
        if (this.abtestId != -1) {
        }
    }

    public int getAbtestId() {
        return abtestId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public int getFilterId() {
        return filterId;
    }

    /**
     * Missing or empty cache data and JSON errors leave the fields unchanged. The bytes are
     * decoded with the platform default charset, which matches the getBytes call in saveToCache.
     */
    public void loadFromCache() {
        byte[] jsonStr = cacheStore.get(getCacheKey());
        if (jsonStr != null) {
            String json = new String(jsonStr);
            if (!TextUtils.isEmpty(json)) {
                try {
                    parseInfos(new JSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void saveToCache(JSONObject json) throws JSONException {
        cacheStore.put(getCacheKey(), json.toString().getBytes(), null);
    }

    private boolean parseInfos(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            JSONObject infosJson = jsonObject.optJSONObject("infos");
            if (infosJson != null) {
                try {
                    // getInt throws on a missing or non-integer abtest_id, and that also skips
                    // filter_id. The catch swallows the exception, and cfgs are still parsed.
                    int abtestId = infosJson.getInt("abtest_id");
                    if (abtestId != -1) {
                        setAbtestId(abtestId);
                    }
                    int filterId = infosJson.getInt("filter_id");
                    if (filterId != -1) {
                        setFilterId(filterId);
                    }
                } catch (JSONException e) {

                }
                JSONArray configsArr = infosJson.optJSONArray("cfgs");
                // A missing or empty cfgs array leaves the subclass fields at their previous
                // values.
                if (configsArr != null && configsArr.length() > 0) {
                    parseConfigs(configsArr);
                    return true;
                }
            }
        }
        return false;
    }

    protected abstract void parseConfigs(JSONArray jsonArray) throws JSONException;

    public abstract String getCacheKey();
}
