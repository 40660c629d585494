/*
 * Fabric.with here only logs the kit count and the debuggable flag, unlike the real Fabric, which
 * starts each kit it is given; the Builder also ignores its Context.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for Fabric (not obtainable): holds the kits it is given; nothing is sent
 * anywhere.
 */
public class Fabric {

    private final Kit[] mKits;
    private final boolean mDebuggable;

    private Fabric(Kit[] kits, boolean debuggable) {
        mKits = kits;
        mDebuggable = debuggable;
    }

    public static Fabric with(Fabric fabric) {
        Log.d("Fabric", "started with " + fabric.mKits.length + " kit(s), debuggable=" + fabric.mDebuggable);
        return fabric;
    }

    public static class Builder {
        private Kit[] mKits = new Kit[0];
        private boolean mDebuggable;

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            mKits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            mDebuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(mKits, mDebuggable);
        }
    }
}
