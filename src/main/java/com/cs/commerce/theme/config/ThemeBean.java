/*
 * Mutable record of one incoming-call theme: server ids and URLs, the local APK path, the download
 * task id and status, and progress byte counts. ThemeListLoader builds it from server JSON or from
 * database rows. ThemeDownloader then updates its status, task id and sizes while a download runs.
 */
package com.cs.commerce.theme.config;

import com.cs.commerce.theme.download.ThemeDownloader;

/**
 * 来电秀主题
 */

public class ThemeBean {
    private int id;
    private int mapId;
    private String name;
    private String previewUrl;
    private String thumbUrl;
    private String remoteApkUrl;
    private String localApkUrl;
    /**
     * -1 means no download task is attached; ThemeDownloader sets it back to -1 when a download
     * completes or fails.
     */
    private long taskId = -1;
    // 1: not downloaded, 2: downloading, 3: downloaded
    private int status = 1;

    /**
     * Neither constructor sets the sizes, so both start at 0 and are filled from download
     * progress; a totalSize of 0 means no progress report has arrived yet.
     */
    private long totalSize;
    private long downloadedSize;

    /**
     * Full constructor, used when a theme is rebuilt from a database row; the sizes stay 0.
     */
    public ThemeBean(int id, int mapId, String name, String previewUrl, String thumbUrl, String remoteApkUrl, String localApkUrl, long taskId, int status) {
        this.id = id;
        this.mapId = mapId;
        this.name = name;
        this.previewUrl = previewUrl;
        this.thumbUrl = thumbUrl;
        this.remoteApkUrl = remoteApkUrl;
        this.localApkUrl = localApkUrl;
        this.taskId = taskId;
        this.status = status;
    }

    /**
     * Constructor for a theme from the server: id stays 0, taskId stays -1 and status stays 1, and
     * the install path comes from the name, e.g. name "david" gives THEME_DIR + "david.apk".
     */
    public ThemeBean(int mapId, String name, String previewUrl, String thumbUrl, String remoteApkUrl) {
        this.mapId = mapId;
        this.name = name;
        this.previewUrl = previewUrl;
        this.thumbUrl = thumbUrl;
        this.remoteApkUrl = remoteApkUrl;
        this.localApkUrl = ThemeDownloader.THEME_DIR + name + ".apk";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMapId() {
        return mapId;
    }

    public String getName() {
        return name;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getRemoteApkUrl() {
        return remoteApkUrl;
    }

    public String getLocalApkUrl() {
        return localApkUrl;
    }

    public void setLocalApkUrl(String localApkUrl) {
        this.localApkUrl = localApkUrl;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    @Override
    public String toString() {
        // Puts the name, the URLs, taskId and status on separate lines; id, mapId and the sizes
        // are left out.
        StringBuffer buffer = new StringBuffer();
        buffer.append("name=").append(name).append("\n")
                .append("previewUrl=").append(previewUrl).append("\n")
                .append("thumUrl=").append(thumbUrl).append("\n")
                .append("remoteApkUrl=").append(remoteApkUrl).append("\n")
                .append("localApkUrl=").append(localApkUrl).append("\n")
                .append("taskId=").append(taskId).append("\n")
                .append("status=").append(status);
        return buffer.toString();
    }
}
