/*
 * Contract for one theme preview: download state, progress angle, selection mark and release, plus
 * a listener for clicks, long clicks and collapse.
 */
package com.cs.commerce.theme.view;

import android.view.View;

public interface ThumbView {
    void showDownloading();

    void setProgress(float angel);

    void showDownloadFailed();

    void resetProgress();

    void setSelected(boolean isSelected);

    void release();

    View getView();

    interface ThumbListener {

        void onItemClick(int position);

        void onItemLongClick(int position);

        void onCollapse();
    }
}
