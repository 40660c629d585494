/*
 * A Retrofit interface that maps searchTracks to a GET of "tracks", relative to the base URL. Each
 * argument becomes a query parameter.
 */
package com.cs.commerce.musicmaker.module.soundcloud.api;

import com.cs.commerce.musicmaker.module.soundcloud.bean.SearchCollection;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TrackService {
	@GET("tracks")
	Call<SearchCollection> searchTracks(@Query("offset") int offset,
										@Query("q") String q,
										@Query("limit") int limit,
										@Query("linked_partitioning") int lp);

}
