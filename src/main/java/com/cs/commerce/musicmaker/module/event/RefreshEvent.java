/*
 * Has no payload, so subscribers act on its class alone.
 */
package com.cs.commerce.musicmaker.module.event;

/**
 * 刷新事件
 */

public class RefreshEvent {

    public RefreshEvent() {

    }
}
