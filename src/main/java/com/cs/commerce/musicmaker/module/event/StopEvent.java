package com.cs.commerce.musicmaker.module.event;

/**
 * 停止
 */

public class StopEvent {

    /**
     * No payload; listeners react to the class alone.
     */
    public StopEvent() {
        
    }
}
