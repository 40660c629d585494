/*
 * Declares the guide screen's user actions: entering the app, opening terms or privacy, and
 * handling the first show.
 */
package com.cs.commerce.musicmaker.module.guide.presenter;

public interface GuideActions {

    /**
     * 进入应用
     */
    void enterApp();

    /**
     * 用户点击了协议
     */
    void openServiceTerms();

    /**
     * 用户点击了隐私
     */
    void openPrivacyPolicy();

    /**
     * 处理第一次打开
     */
    void handleFirstShow();

}
