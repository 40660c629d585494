/*
 * Network-related lookups: a client id read from preferences with a resource fallback, a
 * connectivity check over all reported networks, and the API host read from resources with a
 * built-in fallback.
 */
package com.cs.commerce.musicmaker.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;

public class NetworkUtil {

    /**
     * 获取client_id
     */
    public static String getClientId() {
        // A missing key returns the default "", so absent and empty stored values both fall back
        // to the client_id string resource.
        String clientId = PreferenceHelper.getPreferences("client_id_pref")
                .getString("client_id", "");

        if (TextUtils.isEmpty(clientId)) {
            String resultClientId = AppApplication.getContext().getResources().getString(R.string.client_id);
            return resultClientId;
        } else {
            return clientId;
        }
    }


    public static boolean isNetworkConnected(Context context) {
        // A null ConnectivityManager throws RuntimeException instead of returning false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            throw new RuntimeException("获取手机连接管理对象失败");
        } else {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                // Returns true as soon as any network reports CONNECTED. A null array, or no
                // connected network, gives false.
                for (NetworkInfo info : infos) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        }
    }

    /**
     * 获取Api访问地址
     */
    public static String getApiHost() {
        String apiHost = AppApplication.getContext().getResources().getString(R.string.api_host);

        // An empty api_host resource falls back to a built-in default host.
        if (TextUtils.isEmpty(apiHost)) {
            apiHost = "http://api.soundcloud.com/";
        }

        return apiHost;
    }

}
