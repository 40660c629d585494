package com.cs.commerce.musicmaker.module.event;

/**
 * show事件
 */

public class ShowEvent {

    /**
     * Carries no data; only its class identifies it to listeners.
     */
    public ShowEvent() {
        
    }
}
