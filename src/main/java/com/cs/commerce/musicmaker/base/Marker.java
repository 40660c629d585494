/*
 * Empty interface that declares no methods, so implementing it adds no obligations.
 */
package com.cs.commerce.musicmaker.base;

public interface Marker {
}
