/*
 * Keeps three cached search responses in the private shared-preferences file "searchAudio": hot
 * words, server songs and the server_song_n variant. Each is a JSON string paired with a long time
 * value, and each value has its own key. Callers write a pair through the setters and read it back
 * through the getters. Nothing here links a time to its JSON, so keeping the two in step is up to
 * the caller.
 */
package com.cs.commerce.musicmaker.module.search.bean;

import android.content.Context;

import com.cs.commerce.musicmaker.base.model.local.sharepreferences.PreferencesBase;

public class SearchPreferences extends PreferencesBase {

    private static SearchPreferences instance;

    private Context context;

    /**
     * The first call builds the instance from context.getApplicationContext(), so that call needs
     * a non-null context; later calls return the same instance and ignore the argument.
     */
    public static SearchPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchPreferences.class) {
                instance = new SearchPreferences(context.getApplicationContext());
            }
        }
        return instance;
    }

    private SearchPreferences(Context context) {
        super(context, "searchAudio", Context.MODE_PRIVATE);
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public void setHotWordTime(long time) {
        putLong2("hot_word", time);
    }

    /**
     * Returns 0 when no time has been stored; the JSON getters likewise return an empty string
     * when nothing is stored.
     */
    public long getHotWordTime() {
        return getLong("hot_word", 0L);
    }

    public void setHotWordJson(String json) {
        putString2("hot_word_json", json);
    }

    public String getHotWordJson() {
        return getString("hot_word_json", "");
    }

    public void setServerSongTime(long time) {
        putLong2("server_song", time);
    }

    public long getServerSongTime() {
        return getLong("server_song", 0L);
    }

    public void setServerSongJson(String json) {
        putString2("server_song_json", json);
    }

    public String getServerSongJson() {
        return getString("server_song_json", "");
    }

    public void setServerSongNTime(long time) {
        putLong2("server_song_n", time);
    }

    public long getServerSongNTime() {
        return getLong("server_song_n", 0L);
    }

    public void setServerSongNJson(String json) {
        putString2("server_song_json_n", json);
    }

    public String getServerSongNJson() {
        return getString("server_song_json_n", "");
    }

}
