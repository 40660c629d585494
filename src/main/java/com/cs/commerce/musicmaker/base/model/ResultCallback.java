package com.cs.commerce.musicmaker.base.model;

/**
 * Adds onSuccess to the inherited onError.
 */
public interface ResultCallback<E> extends ErrorCallback
{

    /**
     * 回调加载成功方法
     * 
     * @param result 结果
     */
    void onSuccess(E result);

}
