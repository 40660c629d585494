package com.cs.commerce.musicmaker.util;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class RequestUtil {

    /**
     * Returns a new Request and leaves source as it is. Entries reach the builder in the map's
     * iteration order.
     */
    public static Request addQueryParams(Request source, Map<String, String> queryParams) {

        // add query parameters to a copy of the original request url
        HttpUrl.Builder urlBuilder = source.url().newBuilder();
        for (Map.Entry<String, String> query : queryParams.entrySet()) {
            urlBuilder.addQueryParameter(query.getKey(), query.getValue());
        }
        HttpUrl modifiedUrl = urlBuilder.build();

        // build a modified request using the new url
        return source.newBuilder()
                .url(modifiedUrl)
                .build();
    }

    /**
     * Each header entry is applied to a builder made from source, and only the built result
     * changes.
     */
    public static Request addHeaders(Request source, Map<String, String> headers) {

        // add headers to a builder copied from the original request
        Request.Builder newreqbuilder =  source.newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            newreqbuilder.header(header.getKey(), header.getValue());
        }

        // build the modified request
        return newreqbuilder.build();
    }
}
