/*
 * Carries one int code in a public field that can be written.
 */
package com.cs.commerce.musicmaker.module.event;

public class IntEvent {
    public int code;

    public IntEvent(int code) {
        this.code = code;
    }
}
