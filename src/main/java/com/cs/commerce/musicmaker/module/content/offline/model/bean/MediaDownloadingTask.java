package com.cs.commerce.musicmaker.module.content.offline.model.bean;

/**
 * 媒体下载任务
 */
public class MediaDownloadingTask extends BaseDownloadTask{


    /**
     * 任务状态
     */
    public enum TaskStatus{
        //正在下载
        DOWNLOADING,
        //暂停下载
        PAUSE,
        //等待下载
        WAITING,
        //下载失败
        FAIL,
        //下载完成
        FINISH
    }
}
