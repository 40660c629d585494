package com.cs.commerce.musicmaker.module.soundcloud.bean;

import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.search.datasource.SearchAudioDownloader;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the track search, {@code {"collection":[track...],"next_href":"..."}}. An empty
 * next_href means there is no further page.
 */
public class SearchCollection {

    @SerializedName("collection")
    private List<CollectionBean> collection;
    @SerializedName("next_href")
    private String nextHref;

    public List<CollectionBean> getCollection() {
        return collection;
    }

    public String getNextHref() {
        return nextHref;
    }

    /**
     * One track of the page.
     */
    public static class CollectionBean {

        @SerializedName("title")
        private String title;
        /**
         * 时长，单位毫秒
         */
        @SerializedName("duration")
        private long duration;
        @SerializedName("stream_url")
        private String streamUrl;
        @SerializedName("download_url")
        private String downloadUrl;
        @SerializedName("artwork_url")
        private String artworkUrl;
        @SerializedName("permalink_url")
        private String permalinkUrl;
        @SerializedName("license")
        private String license;
        @SerializedName("user")
        private UserBean user;

        /**
         * The stream URL is the key of the search database row, the download URL is what is
         * previewed and downloaded, and the artwork is the cover. The path is where
         * SearchAudioDownloader puts the finished file.
         */
        public AudioBean toAudioBean() {
            AudioBean audio = new AudioBean();
            audio.setTitle(title);
            if (user != null) {
                audio.setArtist(user.username);
            }
            audio.setDuration(duration);
            audio.setStreamUrl(streamUrl);
            audio.setDownloadUrl(downloadUrl);
            audio.setPreviewUrl(artworkUrl);
            audio.setUrl(permalinkUrl);
            audio.setCopyRight(license);
            audio.setPath(SearchAudioDownloader.SEARCH_AUDIO_DIR + title + ".mp3");
            return audio;
        }
    }

    /**
     * The uploader of a track.
     */
    public static class UserBean {

        @SerializedName("username")
        private String username;
    }
}
