/*
 * Marker subclass of BaseEvent that has no fields beyond the inherited type code.
 */
package com.cs.commerce.musicmaker.module.event;

public class ClearEvent extends BaseEvent {
}
