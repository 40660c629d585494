package io.fabric.sdk.android;

/**
 * Plain stand-in for Fabric's Kit (Fabric is not obtainable): a component Fabric starts.
 */
public abstract class Kit {
}
