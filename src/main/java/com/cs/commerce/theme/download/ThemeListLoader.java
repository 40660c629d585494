/*
 * Builds the incoming-call theme list for callers from two built-in themes, the themes stored in
 * IncomeCallThemeDao and the themes fetched from a theme-store server. sendRequest checks a
 * loading flag and an 8-hour fetch interval kept in SharedThemeConfig. It then either answers from
 * the cached list and the database, or delivers the built-ins at once and asks the server.
 * requestThemes sends a signed GET, and parseResponse appends the server themes to the shared
 * themes list, carries over download status from the old rows and replaces those rows. One call
 * can therefore fire onSuccess twice: first the built-ins, later the full list.
 */
package com.cs.commerce.theme.download;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import com.cs.bd.commerce.util.io.DatabaseException;
import com.cs.commerce.common.SignatureUtil;
import com.cs.commerce.incomecall.theme.ThemeApkManager;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.model.network.NetworkModel;
import com.cs.commerce.musicmaker.base.receiver.NetworkWatchDogReceiver;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.theme.config.SharedThemeConfig;
import com.cs.commerce.theme.config.ThemeBean;
import com.cs.commerce.theme.config.ThemeConfig;
import com.cs.commerce.theme.database.IncomeCallThemeDao;
import com.cs.commerce.theme.request.RequestJsonBuilder;
import com.cs.utils.net.RequestListener;
import com.cs.utils.net.request.HttpRequest;
import com.cs.utils.net.response.HttpResponse;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeListLoader extends NetworkModel implements ThemeListProvider {
    /**
     * Set while a request cycle runs; every exit of requestThemes' listener clears it. While it is
     * set, sendRequest hands back only the built-in themes.
     */
    private boolean loading;
    /**
     * Shared result list, passed to callers by reference and rebuilt or appended to by later
     * calls.
     */
    private List<ThemeBean> themes;

    public ThemeListLoader(Context context) {
        super(context);
    }

    /**
     * Expects errorResult.errorCode and, on "SUCCESS", data["102144"].contents, where each entry
     * holds a contentInfo object; a missing key throws JSONException. Any other error code leaves
     * themes and the database unchanged.
     */
    private void parseResponse(String response) throws JSONException, DatabaseException {
        JSONObject contentObj = new JSONObject(response);
        JSONObject errorResultObj = contentObj.getJSONObject("errorResult");
        String errorCode = errorResultObj.getString("errorCode");
        // Read before the error code is checked, so the old rows are loaded even when the server
        // reports a failure.
        List<ThemeBean> originalThemes = loadLocalThemes();
        if ("SUCCESS".equals(errorCode)) {
            JSONObject dataObj = contentObj.getJSONObject("data");
            JSONObject moduleObj = dataObj.getJSONObject("102144");
            JSONArray contentsArray = moduleObj.getJSONArray("contents");
            for (int i = 0; i < contentsArray.length(); i++) {
                JSONObject content = (JSONObject) contentsArray.get(i);
                JSONObject contentInfo = content.getJSONObject("contentInfo");
                ThemeBean theme = new ThemeBean(
                        contentInfo.getInt("mapid"),
                        contentInfo.getString("name"),
                        contentInfo.getString("preview"),
                        contentInfo.getString("icon"),
                        contentInfo.getString("downurl"));
                theme.setLocalApkUrl(ThemeDownloader.THEME_DIR + theme.getName() + ".apk");
                // Matches by mapId: a server theme takes the stored status, and takes the task id
                // only while that status is 2, so a running download stays attached. Example: a
                // stored row with mapId 7, status 2 and task 42 gives the new bean status 2 and
                // taskId 42.
                if (originalThemes != null) {
                    for (ThemeBean bean : originalThemes) {
                        if (bean != null && bean.getMapId() == theme.getMapId()) {
                            theme.setStatus(bean.getStatus());
                            if (bean.getStatus() == 2) {
                                theme.setTaskId(bean.getTaskId());
                            }
                        }
                    }
                }
                // Server themes are appended, not swapped in: when sendRequest has reset themes to
                // the two built-ins, the server themes follow them.
                if (themes == null) themes = new ArrayList<>();
                themes.add(theme);
            }

            // Old rows are deleted by mapId before the new list is inserted, so the stored list is
            // replaced by the server list.
            if (originalThemes != null && originalThemes.size() > 0) deleteThemes(originalThemes);

            // The built-ins, with mapId 0, are in this list, but saveThemes skips them.
            if (themes != null && themes.size() > 0) saveThemes(themes);
        }
    }

    /**
     * Sets a theme back to status 1 when its file is missing: status 3 without the installed APK,
     * or status 2 without the cache APK. Example: status 3 with no file at getLocalApkUrl()
     * becomes 1.
     */
    private void fixThemeStatus(ThemeBean theme) {
        if (theme != null) {
            boolean localApkNotExist = false;
            boolean apkNotExist = false;
            File localFile = new File(theme.getLocalApkUrl());
            if (!localFile.exists() && theme.getStatus() == 3)
                localApkNotExist = true;
            File file = new File(ThemeDownloader.CACHE_DIR + theme.getName() + ".apk");
            if (!file.exists() && theme.getStatus() == 2)
                apkNotExist = true;
            if (apkNotExist || localApkNotExist) theme.setStatus(1);
        }
    }

    /**
     * Reads every row through the DAO's cursor, checks each status against the files and closes
     * the cursor; a null cursor gives an empty list.
     */
    private List<ThemeBean> loadLocalThemes() {
        Cursor cursor = IncomeCallThemeDao.getInstance(context).queryAllThemes();
        List<ThemeBean> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int mapId = cursor.getInt(cursor.getColumnIndex("map_id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String previewUrl = cursor.getString(cursor.getColumnIndex("preview_url"));
                String thumbUrl = cursor.getString(cursor.getColumnIndex("thumb_url"));
                String remoteApkUrl = cursor.getString(cursor.getColumnIndex("remote_apk_url"));
                String localApkUrl = cursor.getString(cursor.getColumnIndex("local_apk_url"));
                long taskId = cursor.getLong(cursor.getColumnIndex("download_task_id"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                ThemeBean theme = new ThemeBean(id, mapId, name, previewUrl, thumbUrl, remoteApkUrl, localApkUrl, taskId, status);
                fixThemeStatus(theme);
                theme.setId(id);
                list.add(theme);
            }
            cursor.close();
        }
        return list;
    }

    private void deleteThemes(List<ThemeBean> themes) throws DatabaseException {
        for (ThemeBean theme : themes) IncomeCallThemeDao.getInstance(context).deleteTheme(theme.getMapId());
    }

    private void saveThemes(List<ThemeBean> themes) throws DatabaseException {
        for (ThemeBean theme : themes) {
            // Themes with mapId 0, such as the two built-ins, are never inserted.
            if (theme.getMapId() != 0)
                IncomeCallThemeDao.getInstance(context).insertTheme(theme.getMapId(), theme.getName(), theme.getPreviewUrl(), theme.getThumbUrl(), theme.getRemoteApkUrl(), theme.getLocalApkUrl(), theme.getTaskId(), theme.getStatus());
        }
    }

    /**
     * Three branches: busy, recent fetch and stale fetch. Example: a call 3 hours after the last
     * fetch takes the local branch, while a call after 9 hours, or with a stored fetch time of 0,
     * takes the network branch.
     */
    @Override
    public synchronized void sendRequest(Callback callback) {
        if (!loading) {
            loading = true;
            ThemeConfig config = SharedThemeConfig.getInstance(context);
            // AlarmManager.INTERVAL_HOUR * 8 is 28,800,000 ms, i.e. 8 hours.
            if (System.currentTimeMillis() - config.getLastFetchTime() < AlarmManager.INTERVAL_HOUR * 8) {
                LogUtil.logDebug(LogUtil.LogTag.Theme, "查询间隔小于8小时,取本地主题缓存");
                // The first call builds the built-ins plus the database themes; later calls reuse
                // the cached list and only check its statuses against the files again.
                if (themes == null) {
                    themes = new ArrayList<>();
                    themes.clear();
                    ThemeBean defaultTheme = new ThemeBean(0, "david", "", "", "");
                    defaultTheme.setLocalApkUrl(ThemeApkManager.ensureThemeApk(context, "theme-david.apk"));
                    defaultTheme.setStatus(3);
                    ThemeBean defaultTheme1 = new ThemeBean(0, "money", "", "", "");
                    defaultTheme1.setLocalApkUrl(ThemeApkManager.ensureThemeApk(context, "theme-money.apk"));
                    defaultTheme1.setStatus(3);
                    themes.add(defaultTheme);
                    themes.add(defaultTheme1);
                    themes.addAll(loadLocalThemes());
                } else {
                    for (ThemeBean theme : themes) fixThemeStatus(theme);
                }
                if (callback != null) callback.onSuccess(themes);
                LogUtil.logDebug(LogUtil.LogTag.Theme, "themeList=" + themes.toString());
                // loading is cleared here because no network request runs on this path.
                loading = false;
            } else {
                // The built-ins are delivered at once, before any network call, and the server
                // list arrives later through a second onSuccess.
                if (callback != null || themes != null) {
                    if (themes == null) themes = new ArrayList<>();
                    themes.clear();
                    ThemeBean defaultTheme = new ThemeBean(0, "david", "", "", "");
                    defaultTheme.setLocalApkUrl(ThemeApkManager.ensureThemeApk(context, "theme-david.apk"));
                    defaultTheme.setStatus(3);
                    ThemeBean defaultTheme1 = new ThemeBean(0, "money", "", "", "");
                    defaultTheme1.setLocalApkUrl(ThemeApkManager.ensureThemeApk(context, "theme-money.apk"));
                    defaultTheme1.setStatus(3);
                    themes.add(defaultTheme);
                    themes.add(defaultTheme1);
                    if (callback != null) callback.onSuccess(themes);
                }
                int pageId = 1;
                // When offline, the cycle ends here and the caller keeps only the built-ins
                // already delivered.
                if (!NetworkWatchDogReceiver.getInstance().isConnected()) {
                    LogUtil.logError(LogUtil.LogTag.Theme, "搜索失败，网络错误");
                    loading = false;
                    return;
                }
                //remote get preView data
                requestThemes(pageId, callback);
            }
        } else {
            LogUtil.logError(LogUtil.LogTag.Theme, "主题搜索中，请勿重复加载");
            // While a request is running, the shared list is reset to the two built-ins and
            // delivered; the running request later appends its server themes to this same list.
            if (callback != null) {
                if (themes == null) themes = new ArrayList<>();
                themes.clear();
                ThemeBean defaultTheme = new ThemeBean(0, "david", "", "", "");
                defaultTheme.setLocalApkUrl(ThemeApkManager.ensureThemeApk(context, "theme-david.apk"));
                defaultTheme.setStatus(3);
                ThemeBean defaultTheme1 = new ThemeBean(0, "money", "", "", "");
                defaultTheme1.setLocalApkUrl(ThemeApkManager.ensureThemeApk(context, "theme-money.apk"));
                defaultTheme1.setStatus(3);
                themes.add(defaultTheme);
                themes.add(defaultTheme1);
                if (callback != null) callback.onSuccess(themes);
            }
        }
    }

    /**
     * The query is "phead=" followed by the phead JSON in URL-safe Base64 without padding or line
     * breaks, then "&pageId=" and the page id.
     */
    private void requestThemes(int pageId, final Callback callback) {
        try {
            JSONObject pheadJson = RequestJsonBuilder.buildRequestJson(context);
            if (pheadJson == null) {
                LogUtil.logError(LogUtil.LogTag.Theme, "创建请求参数失败");
                loading = false;
                return;
            }
            String phead = pheadJson.toString();
            String path = "/launcherzthemestore/rest/store/module/102144";
            String param = "phead=" + Base64.encodeToString(phead.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE)
                    + "&pageId=" + pageId;
            // The URL adds the path without its leading slash to the host string resource, while
            // the signature covers the path with the slash.
            String urlString = context.getString(R.string.theme_store_host) + path.substring(1) + "?" + param;
            HttpRequest request = new HttpRequest(urlString, new RequestListener() {
                @Override
                public void onStart(HttpRequest request) {
                    LogUtil.logDebug(LogUtil.LogTag.Theme, "url=" + request.getAllUrl());
                    LogUtil.logDebug(LogUtil.LogTag.Theme, "head=" + request.getHeader().toString());
                }

                @Override
                public void onFinish(HttpRequest request, HttpResponse response) {
                    // The response body is read as raw bytes and decoded with the platform default
                    // charset.
                    String result = new String((byte[]) response.getResult());
                    LogUtil.logDebug(LogUtil.LogTag.Theme, "result=" + result);
                    // Every exit path clears loading, so a later sendRequest can start a new
                    // cycle.
                    if (TextUtils.isEmpty(result)) {
                        if (callback != null) callback.onError(665, "Result is null");
                        loading = false;
                        return;
                    }
                    try {
                        parseResponse(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) callback.onError(669, "Json解析出错");
                        loading = false;
                        return;
                    } catch (DatabaseException e) {
                        e.printStackTrace();
                        if (callback != null) callback.onError(669, "数据库读写出错");
                        loading = false;
                        return;
                    }

                    // The fetch time is saved only when the list is non-empty, so an empty result
                    // leaves the interval stale and the next call fetches again.
                    if (themes != null && themes.size() > 0) {
                        LogUtil.logDebug(LogUtil.LogTag.Theme, "parseSuccess\nthemes=" + themes.toString());
                        if (callback != null) callback.onSuccess(themes);
                        //save
                        SharedThemeConfig.getInstance(context).setLastFetchTime(System.currentTimeMillis());
                    }
                    loading = false;
                }

                @Override
                public void onException(HttpRequest request, int type) {
                    if (callback != null) callback.onError(type, "request error");
                    loading = false;
                }
            });
            // The signature is computed over the same param string that goes into the URL, so the
            // two have to be built from one value.
            request.addHeader("X-Signature", sign("GET", path, param));
            // Passes the request to the inherited NetworkModel overload, not to the public
            // sendRequest(Callback).
            sendRequest(request);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            LogUtil.logError(LogUtil.LogTag.Theme, "创建HttpRequest失败");
        }

    }

    /**
     * Joins method, path and param, each followed by a newline (GET, newline, the path, newline,
     * the query, newline), and signs that text with SignatureUtil using utf-8.
     */
    private String sign(String method, String path, String param) {
        String divide = "\n";
        StringBuffer sb = new StringBuffer();
        sb.append(method).append(divide);
        sb.append(path).append(divide);
        sb.append(param).append(divide);
        return SignatureUtil.sign("utf-8", sb.toString());
    }
}
