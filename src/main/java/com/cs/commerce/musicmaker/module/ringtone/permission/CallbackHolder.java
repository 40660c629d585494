/*
 * Namespace for an empty Callback interface that PermissionManager accepts as a parameter.
 */
package com.cs.commerce.musicmaker.module.ringtone.permission;

public class CallbackHolder {
    public interface Callback {
    }
}
