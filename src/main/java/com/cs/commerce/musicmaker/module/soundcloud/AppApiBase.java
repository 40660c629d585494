/*
 * Shared HTTP definitions: a JSON media type for request bodies, and RequestParams, a HashMap
 * subclass that adds no behavior.
 */
package com.cs.commerce.musicmaker.module.soundcloud;

import java.util.HashMap;

import okhttp3.MediaType;

public class AppApiBase {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static class RequestParams<K, V> extends HashMap<K, V> {

    }

}
