/*
 * Carries one boolean flag that is set at construction and can be changed later.
 */
package com.cs.commerce.musicmaker.module.event;

public class BooleanEvent {
    public boolean enabled;

    public BooleanEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
