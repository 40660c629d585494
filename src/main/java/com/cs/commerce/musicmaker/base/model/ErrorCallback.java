package com.cs.commerce.musicmaker.base.model;

/**
 * Package-private; other packages reach it only through ResultCallback.
 */
interface ErrorCallback
{

    /**
     * 回调错误信息方法
     * 
     * @param errorCode 错误码
     * @param message 错误描述
     */
    void onError(int errorCode, String message);

}
