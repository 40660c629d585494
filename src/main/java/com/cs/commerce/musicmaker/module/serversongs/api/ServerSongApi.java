/*
 * Retrofit interface for two fixed navigation-module queries, both decoded into a
 * ServerSongWrapper. getInstance returns the proxy owned by the NavigationApiClient singleton.
 */
package com.cs.commerce.musicmaker.module.serversongs.api;

import com.cs.commerce.musicmaker.module.serversongs.bean.ServerSongWrapper;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ServerSongApi {

    /**
     * The argument is sent as the "client" query parameter alongside the fixed ones in the path,
     * and the header is added to every request.
     */
    @Headers("X-Encrypt-Client: 1")
    @GET("navigations/module?product_id=1625&module_id=10130")
    Call<ServerSongWrapper>  fetchModule10130 (@Query("client") String header);

    @Headers("X-Encrypt-Client: 1")
    @GET("navigations/module?product_id=1625&module_id=10163")
    Call<ServerSongWrapper>  fetchModule10163 (@Query("client") String header);

    static ServerSongApi getInstance() {
        return NavigationApiClient.getInstance().getApi();
    }

}
