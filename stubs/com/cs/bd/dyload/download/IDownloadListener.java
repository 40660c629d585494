package com.cs.bd.dyload.download;

/**
 * Stand-in for the maker's download SDK listener (not available here): the events of one
 * DownloadTask, called on the download's worker thread (onDownloadWait on the caller's).
 */
public interface IDownloadListener {

    void onDownloadWait(DownloadTask task);

    void onDownloadStart(DownloadTask task);

    void onDownloadConnecting(DownloadTask task);

    void onDownloadConnected(DownloadTask task);

    /** progress is the percentage done, 0 to 100. */
    void onDownloadProgress(DownloadTask task, float progress);

    void onDownloadComplete(DownloadTask task);

    void onDownloadPause(DownloadTask task);

    void onDownloadStop(DownloadTask task);

    void onDownloadRetry(DownloadTask task, int retryCount, String reason);

    void onDownloadFail(DownloadTask task, int errorCode, String errorInfo);
}
