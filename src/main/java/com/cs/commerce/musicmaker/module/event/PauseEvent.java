/*
 * Has no payload, so receivers act on its class alone.
 */
package com.cs.commerce.musicmaker.module.event;

/**
 * pause事件
 */

public class PauseEvent {

    public PauseEvent() {
        
    }
}
