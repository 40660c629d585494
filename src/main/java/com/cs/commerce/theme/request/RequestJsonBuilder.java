package com.cs.commerce.theme.request;

import android.content.Context;
import android.os.Build;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.commerce.util.GoogleMarketUtils;
import com.cs.bd.commerce.util.io.StringUtils;
import com.cs.bd.utils.NetworkUtils;
import com.cs.bd.utils.SystemUtils;
import com.cs.commerce.musicmaker.util.AppInfoUtil;
import com.cs.statistic.StatisticsManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for building the request json object with device and app information
 *
 */
public class RequestJsonBuilder {
    /**
     * Builds a JSON object of device, locale, network, user-id and app-build fields for requests.
     * It returns null when no context is given or any step throws, so callers must handle null.
     */
    public static JSONObject buildRequestJson(Context context){
        if(context == null){
            return null;
        }
        JSONObject json = null;
        try{
            json = new JSONObject();
            // pversion, cid, channel and official are fixed constants, unlike the device-derived
            // fields.
            json.put("pversion", 1);
            json.put("aid", StringUtils.toString(SystemUtils.getAndroidId(context)));
            json.put("gadid", AppInfoUtil.getAdvertisingId(context));
            // The imei field is always sent as an empty string.
            json.put("imei", "");
            json.put("goid", StatisticsManager.getUserId(context));
            json.put("cid", 27);
            json.put("cversion", AppUtils.getAppVersionCode(context, context.getPackageName()));
            json.put("cversionname", AppUtils.getAppVersionName(context, context.getPackageName()));
            json.put("channel", 200);
            // The locale is upper-cased and the language lower-cased before sending.
            json.put("local", StringUtils.toUpperCase(SystemUtils.getLocal(context)));
            json.put("lang", StringUtils.toLowerCase(SystemUtils.getLanguage(context)));
            json.put("dpi", SystemUtils.getDpi(context));
            json.put("sdk", android.os.Build.VERSION.SDK_INT);
            json.put("sys", android.os.Build.VERSION.RELEASE);
            json.put("model", android.os.Build.MODEL);
            // Request time uses the default time zone at second precision, as year-month-day then
            // 24-hour time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long currentTime = System.currentTimeMillis();
            String currentDate = simpleDateFormat.format(new Date(currentTime));
            json.put("requesttime", currentDate);
            json.put("official", 1);
            // Sent as 1 when a market app is found, otherwise 0.
            json.put("hasmarket", GoogleMarketUtils.isMarketExist(context) ? 1 : 0);
            json.put("net", NetworkUtils.buildNetworkState(context));
        } catch (JSONException e){
            e.printStackTrace();
            json = null;
        } catch (NoClassDefFoundError e){
            // A helper class missing at runtime ends here, so the caller gets null instead of an
            // uncaught error.
            e.printStackTrace();
            json = null;
        }
        return json;
    }
}
