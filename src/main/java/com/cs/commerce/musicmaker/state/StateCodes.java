/*
 * Three state values: default 0, enabled 1, failed -1.
 */
package com.cs.commerce.musicmaker.state;

public class StateCodes {

    public static int STATE_DEFAULT = 0;
    public static int STATE_ENABLED = 1;
    public static int STATE_FAILED = -1;
}
