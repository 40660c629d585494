package com.cs.bd.gdpr.core;

/**
 * Stand-in for the maker's consent SDK listener types (not available here).
 */
public class GdprListeners {

    public interface ResultListener {
        /** Called once init has decided; gdprApplies tells whether consent rules apply here. */
        void onResult(boolean gdprApplies);
    }

    public interface StateListener {
        /**
         * The answer to a consent state request: code 0 when the state is known, gdprApplies
         * whether consent rules apply here.
         */
        void onStateChanged(int code, boolean gdprApplies);
    }
}
