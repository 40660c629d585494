/*
 * Runs track searches through the shared TrackService. Each search is sent asynchronously, and the
 * reply goes to a ResponseListener wrapped in a ResponseCallback.
 */
package com.cs.commerce.musicmaker.module.soundcloud.api;

import com.cs.commerce.musicmaker.module.soundcloud.AppApiBase;
import com.cs.commerce.musicmaker.module.soundcloud.ResponseCallback;
import com.cs.commerce.musicmaker.module.soundcloud.ResponseListener;
import com.cs.commerce.musicmaker.module.soundcloud.bean.SearchCollection;

import retrofit2.Call;

public class TrackSearchApi extends AppApiBase {
    private static TrackService service;

    /**
     * Must run before search, or service is still null and search throws a NullPointerException.
     */
    public static void init() {
        service = ApiClient.getTrackService();
    }

    /**
     * The request is enqueued and not run in place. The Call is returned so the caller can cancel
     * it. linked_partitioning is always sent as 1.
     */
    public static Call search(int offset, String q, int limit, ResponseListener<SearchCollection> listener) {
        Call<SearchCollection> call = service.searchTracks(offset, q, limit, 1);

        call.enqueue(new ResponseCallback<>(listener));
        return call;
    }
}
