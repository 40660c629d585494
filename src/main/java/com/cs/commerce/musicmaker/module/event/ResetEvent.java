/*
 * Marker subclass of BaseEvent that carries only the inherited type code.
 */
package com.cs.commerce.musicmaker.module.event;

public class ResetEvent extends BaseEvent {
}
