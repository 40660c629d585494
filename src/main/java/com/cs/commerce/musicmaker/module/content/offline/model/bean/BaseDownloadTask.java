package com.cs.commerce.musicmaker.module.content.offline.model.bean;

/**
 * 下载任务基类
 */
public abstract class BaseDownloadTask {
}
