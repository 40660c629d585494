/*
 * Lazily builds one shared Retrofit client for the API host and creates the TrackService from it.
 * The first call to getTrackService loads the holder class, and that builds both.
 */
package com.cs.commerce.musicmaker.module.soundcloud.api;

import com.cs.commerce.musicmaker.util.NetworkUtil;

import retrofit2.Retrofit;

public class ApiClient {

    private static Retrofit retrofit;

    private static final Object lock = new Object();

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (lock) {
                if (retrofit == null) {
                    // The 15 becomes a 15 s connect timeout and a 30 s read and write timeout in
                    // RetrofitFactory. The second null check stops a thread that waited on the
                    // lock from building a second instance.
                    retrofit = RetrofitFactory.createRetrofit(NetworkUtil.getApiHost(), 15);
                }
            }
        }

        return retrofit;
    }

    private static <T> T createService(Class<T> serviceClass) {
        return getRetrofit().create(serviceClass);
    }

    public static TrackService getTrackService() {
        return TrackServiceHolder.service;
    }

    private static class TrackServiceHolder {
        static TrackService service = createService(TrackService.class);
    }
}
