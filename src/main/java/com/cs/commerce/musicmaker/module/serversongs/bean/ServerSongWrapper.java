/*
 * Gson fills mContents from the reply's top-level "contents" array; getContents returns that list
 * itself, null if the key is missing.
 */
package com.cs.commerce.musicmaker.module.serversongs.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of navigations/module: {@code {"contents":[{"name":...,"contents":[...]}]}}.
 */
public class ServerSongWrapper {

    @SerializedName("contents")
    private List<ServerSongBean> mContents;

    public List<ServerSongBean> getContents() {
        return mContents;
    }
}
