/*
 * Keeps recent search keywords in memory, newest first and capped at 10, and persists them as a
 * JSON array under one key in SearchPreferences. loadHistory replaces the list from storage,
 * addKeyword and removeKeyword change only memory, and saveHistory writes a given list back.
 */
package com.cs.commerce.musicmaker.module.search;

import com.alibaba.fastjson.JSON;
import com.cs.commerce.musicmaker.AppApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录
 */
public class SearchHistoryStore {
    private List<String> history = new ArrayList<>();
    private final int maxSize = 10;
    private final String prefKey = "search_history";

    private static SearchHistoryStore instance = null;

    public static SearchHistoryStore getInstance() {
        if (instance == null) {
            instance = new SearchHistoryStore();
        }
        return instance;
    }

    public SearchHistoryStore() {
    }

    public List<String> loadHistory() {
        String stringHistory = SearchPreferences.getString(AppApplication.getContext(), prefKey);
        // An empty value, or the marker that saveHistory writes for an empty list, leaves the
        // in-memory list unchanged.
        if (!(stringHistory == null || "".equals(stringHistory) || stringHistory.equals("NULL_EASY_RINGTONE_MAKER"))) {
            history = JSON.parseArray(stringHistory, String.class);
        }
        return history;
    }

    /**
     * Moves an existing keyword to the front instead of adding it twice, then drops the oldest
     * entries past maxSize; with 10 stored, adding a new keyword removes the last one.
     */
    public List<String> addKeyword(String keyword) {
        if (!history.contains(keyword)) {
            history.add(0, keyword);
        } else {
            history.remove(keyword);
            history.add(0, keyword);
        }
        while (history.size() > maxSize) {
            history.remove(history.size() - 1);
        }
        return history;
    }

    public List<String> removeKeyword(String keyword) {
        history.remove(keyword);
        return history;
    }

    public void saveHistory(List<String> list) {
        // A null or empty list is stored as a marker string, and the key is kept rather than
        // removed.
        if (list != null && list.size() > 0) {
            String stringHistory = JSON.toJSONString(list);
            SearchPreferences.saveString(AppApplication.getContext(), prefKey, stringHistory);
        } else {
            SearchPreferences.saveString(AppApplication.getContext(), prefKey, "NULL_EASY_RINGTONE_MAKER");
        }
    }

    /**
     * Removes the key, so a later loadHistory reads an empty value and keeps the cleared list.
     */
    public void clearHistory() {
        history.clear();
        SearchPreferences.removeValue(AppApplication.getContext(), prefKey);
    }

    public List<String> getHistory() {
        return history;
    }
}
