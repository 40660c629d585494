package com.cs.commerce.musicmaker.module.serversongs.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One category of the featured songs: its name (tab title and ringtone tag) and its songs.
 */
public class ServerSongBean {

    @SerializedName("name")
    private String mName;
    @SerializedName("contents")
    private List<ContentsBean> mContents;

    public String getName() {
        return mName;
    }

    public List<ContentsBean> getContents() {
        return mContents;
    }
}
