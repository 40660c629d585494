/*
 * OkHttp interceptor that adds a client_id query parameter to every request it sees. GET requests
 * also get a Cache-Control header chosen by connectivity. When online, a cached response up to 60
 * seconds old may be reused. When offline, the request asks for cached data only, accepting it up
 * to a week stale. RequestUtil applies both changes before the chain proceeds.
 */
package com.cs.commerce.musicmaker.module.soundcloud.interceptor;

import android.content.Context;

import com.cs.commerce.musicmaker.util.NetworkUtil;
import com.cs.commerce.musicmaker.util.RequestUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheAndClientIdInterceptor implements Interceptor {

    private Context context;

    public CacheAndClientIdInterceptor(Context c) {
        context = c;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // With a null chain the method returns null instead of a response.
        if (chain != null) {
            Request request = chain.request();

            if (request.method().equals("GET")) {
                if (NetworkUtil.isNetworkConnected(context)) {
                    // network is connected
                    Map<String, String> params = new HashMap<>();
                    // 设置缓存时间
                    params.put("Cache-Control", "public, max-age=" + 60);
                    // max-age=60 lets OkHttp serve a cached response up to 60 seconds old without
                    // a network round trip.
                    request = RequestUtil.addHeaders(request, params);
                } else {
                    // network is not connected
                    Map<String, String> params = new HashMap<>();
                    // 设置需要使用缓存
                    params.put("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 7);
                    // 60 * 60 * 24 * 7 = 604,800 seconds, one week. only-if-cached makes OkHttp
                    // answer with a 504 instead of using the network when nothing usable is
                    // cached.
                    request = RequestUtil.addHeaders(request, params);
                }
                // client_id is added after the cache header, so it becomes part of the URL that
                // the cache is keyed on.
                Map<String, String> params = new HashMap<>();
                params.put("client_id", NetworkUtil.getClientId());
                request = RequestUtil.addQueryParams(request, params);

                return chain.proceed(request);
            }

            // Non-GET requests get no cache header, only client_id.
            Map<String, String> params = new HashMap<>();
            params.put("client_id", NetworkUtil.getClientId());
            request = RequestUtil.addQueryParams(request, params);

            return chain.proceed(request);
        }
        return null;
    }

}
