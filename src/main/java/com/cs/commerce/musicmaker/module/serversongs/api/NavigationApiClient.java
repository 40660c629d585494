/*
 * Builds a single Retrofit client for the server-songs endpoints and hands out the generated
 * ServerSongApi. getInstance creates the instance lazily under the class lock. The constructor
 * assembles an OkHttp client with optional body logging, a connect timeout and an on-disk response
 * cache. It then builds Retrofit with a base URL read from a string resource, a Gson converter
 * using the shared GSON, and callbacks dispatched through BackgroundExecutor. The application
 * context must be available before the first call, because the cache directory and the host are
 * both read from it.
 */
package com.cs.commerce.musicmaker.module.serversongs.api;

import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NavigationApiClient {

    /**
     * Created lazily. The synchronized getInstance ensures that concurrent first calls still build
     * only one client and one cache.
     */
    private static NavigationApiClient instance;

    /**
     * Generated Retrofit proxy; each method call on it returns a Call that still has to be
     * enqueued or executed.
     */
    final ServerSongApi api;

    /**
     * The one client, built on first use, behind ServerSongApi.getInstance().
     */
    static synchronized NavigationApiClient getInstance() {
        if (instance == null) {
            instance = new NavigationApiClient();
        }
        return instance;
    }

    /**
     * Package-private, so code in this package could bypass the singleton and build a second
     * client on the same cache directory.
     */
    NavigationApiClient() {
        OkHttpClient.Builder okhttpbuilder = new OkHttpClient.Builder();
        // Full request and response bodies are logged only when ApiConfig.DEBUG is set.
        if (ApiConfig.DEBUG) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            okhttpbuilder.addInterceptor(logging);
        }
        // Only connecting is limited, to 12 seconds; read and write timeouts keep OkHttp's
        // defaults.
        okhttpbuilder.connectTimeout(12, TimeUnit.SECONDS);
        File cacheDir = new File(AppApplication.getContext().getCacheDir(), "response");
        // Responses are stored in a "response" folder under the app cache directory, capped at 10
        // * 1024 * 1024 = 10,485,760 bytes, beyond which OkHttp evicts entries.
        Cache cache = new Cache(cacheDir, 10 * 1024 * 1024);
        okhttpbuilder.cache(cache);

        OkHttpClient client = okhttpbuilder.build();

        Retrofit.Builder builder = new Retrofit.Builder();
        Retrofit retrofit = builder
                .baseUrl(AppApplication.getContext().getString(R.string.featured_songs_host))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                // Replies reach the callbacks on the main thread, as Retrofit gives them on Android;
                // elsewhere (a JVM host) it would call back on OkHttp's threads.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable runnable) {
                        // Every callback runnable goes to BackgroundExecutor.post instead of
                        // Retrofit's platform default, so listeners run wherever that executor
                        // runs them.
                        BackgroundExecutor.post(runnable);
                    }
                })
                .build();
        // create checks the annotated interface and returns a proxy that decodes ServerSongWrapper
        // through the Gson converter set above.
        api = retrofit.create(ServerSongApi.class);
    }

    public ServerSongApi getApi() {
        return api;
    }

    /**
     * Shared with the converter; serializeNulls writes null fields as JSON null when objects are
     * serialized through it.
     */
    static final Gson GSON = new GsonBuilder()
            .setDateFormat("")
            .serializeNulls().create();
}
