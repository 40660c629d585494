/*
 * Gives subclasses a public type code, which starts at -1 until a sender sets it.
 */
package com.cs.commerce.musicmaker.module.event;

/**
 * 事件
 */

public abstract class BaseEvent {
    public int type = -1;
}
