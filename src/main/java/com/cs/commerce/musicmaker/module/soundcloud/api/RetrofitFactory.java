/*
 * Builds a Retrofit instance for a base URL. Its OkHttp client has a cache and client-id network
 * interceptor, a Chuck application interceptor, retry on connection failure and timeouts derived
 * from one value. Gson converts the JSON bodies, and callbacks go through BackgroundExecutor.
 */
package com.cs.commerce.musicmaker.module.soundcloud.api;

import android.support.annotation.NonNull;

import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.module.soundcloud.interceptor.CacheAndClientIdInterceptor;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;
import com.readystatesoftware.chuck.ChuckInterceptor;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    @NonNull
    public static Retrofit createRetrofit(String baseUrl, int timeout) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // As a network interceptor, it runs for each request that goes to the network, redirects
        // included. It sees the wire-level request and response. Chuck, added as an application
        // interceptor, runs once per call.
        httpClientBuilder.addNetworkInterceptor(new CacheAndClientIdInterceptor(AppApplication.getContext()));
        httpClientBuilder.addInterceptor(new ChuckInterceptor(AppApplication.getContext()));
        // The timeout is in seconds, and reads and writes get twice as long. For example, 15 gives
        // connect 15 s, write 30 s and read 30 s.
        httpClientBuilder
                .retryOnConnectionFailure(true)
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(2 * timeout, TimeUnit.SECONDS)
                .readTimeout(2 * timeout, TimeUnit.SECONDS);

        OkHttpClient httpClient = httpClientBuilder.build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                // Replies reach the listeners on the main thread, as Retrofit gives them on Android;
                // elsewhere (a JVM host) it would call back on OkHttp's threads.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable runnable) {
                        // Every Retrofit callback, success or failure, is handed to
                        // BackgroundExecutor.post and does not run inline.
                        BackgroundExecutor.post(runnable);
                    }
                })
                .build();
    }

}
