/*
 * Reports either the loaded HotWordBean list or an error code and message;
 * SearchDataSource.setHotWordListener registers it.
 */
package com.cs.commerce.musicmaker.module.search.listener;

import com.cs.commerce.musicmaker.module.search.bean.HotWordBean;

import java.util.List;

public interface OnHotWordListener {
    void onHotWordsLoaded(List<HotWordBean> list);

    void onError(int code, String msg);
}
