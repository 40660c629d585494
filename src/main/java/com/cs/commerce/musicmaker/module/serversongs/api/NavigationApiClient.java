package com.cs.commerce.musicmaker.module.serversongs.api;

import com.cs.commerce.musicmaker.AppApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NavigationApiClient {

    final ServerSongApi api;

    NavigationApiClient() {
        OkHttpClient.Builder okhttpbuilder = new OkHttpClient.Builder();
        if (ApiConfig.DEBUG) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            okhttpbuilder.a(logging);
        }
        okhttpbuilder.a(12, TimeUnit.SECONDS);
        File cacheDir = new File(AppApplication.getContext().getCacheDir(), "response");
        Cache cache = new Cache(cacheDir, 10 * 1024 * 1024);
        okhttpbuilder.cache(cache);

        OkHttpClient client = okhttpbuilder.build();

        Retrofit.Builder builder = new Retrofit.Builder();
        Retrofit retrofit = builder
                .baseUrl("https://navigation.gomo.com/api/v1/website/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .build();
        api = retrofit.create(ServerSongApi.class);
    }

    public ServerSongApi getApi() {
        return api;
    }

    static final Gson GSON = new GsonBuilder()
            .setDateFormat("")
            .b().create();
}
