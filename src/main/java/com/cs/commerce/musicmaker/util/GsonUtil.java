/*
 * Holds two Gson instances, built once in the static initializer from a shared builder setup; one
 * of them also drops fields lacking @Expose. parseList turns a JSON array into typed objects with
 * the plain instance. toJsonList serialises with fastjson instead of Gson.
 */
package com.cs.commerce.musicmaker.util;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Description Gson解析工具类
 */
public class GsonUtil {
    private static final Gson gson;
    private static final Gson gsonWithPolicy;

    static {
        gson = createGson();
        gsonWithPolicy = createGsonWithPolicy();
    }

    /**
     * These settings are shared by both instances. Characters such as < and = are written
     * literally instead of as unicode escapes, and dates use a pattern ending in a numeric zone
     * offset such as +0800.
     */
    private static GsonBuilder newGsonBuilder() {
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        return builder;
    }

    private static Gson createGson() {
        return newGsonBuilder().create();
    }

    private static Gson createGsonWithPolicy() {
        return newGsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    public static Gson getGson() {
        return gson;
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) throws JsonSyntaxException {
        List<T> list = new ArrayList<>();
        JsonParser parser = new JsonParser();
        // Malformed text throws JsonSyntaxException from parse. The top-level value must be an
        // array, otherwise getAsJsonArray throws IllegalStateException.
        JsonElement jsonElement = parser.parse(json);
        for (JsonElement bean : jsonElement.getAsJsonArray()) {
            T t = gson.fromJson(bean, clazz);
            list.add(t);
        }
        return list;
    }

    public static <T> String toJsonList(List<T> list) throws JsonSyntaxException {
        // Serialised by fastjson, so the Gson date pattern and the @Expose rules do not apply
        // here.
        String json = JSON.toJSONString(list);
        return json;
    }
}
