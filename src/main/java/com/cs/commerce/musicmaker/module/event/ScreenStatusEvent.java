/*
 * BaseEvent that adds whether the screen is on; ScreenStatusReceiver fills the flag before
 * posting.
 */
package com.cs.commerce.musicmaker.module.event;

/**
 * 屏幕开关事件
 */

public class ScreenStatusEvent extends BaseEvent {
    public boolean screenOn;
}
