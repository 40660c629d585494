package com.cs.commerce.musicmaker.module.event;

/**
 * Holds one int fixed at construction; no setter exists.
 */
public class ValueEvent {

    private int value;

    public ValueEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
