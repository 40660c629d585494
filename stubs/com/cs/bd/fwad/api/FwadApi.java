package com.cs.bd.fwad.api;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the maker's full-screen ad SDK FwadApi (not available here): keeps the
 * channel parameters it is given and shows no ads.
 */
public class FwadApi {

    private static final String TAG = "FwadApi";

    public static void init(Context context, String buyChannel, int userType, String productId) {
        Log.d(TAG, "init product " + productId + " channel " + buyChannel + " user type " + userType);
    }

    public static void setParam(Context context, String buyChannel, int userType, String productId) {
        Log.d(TAG, "params product " + productId + " channel " + buyChannel + " user type " + userType);
    }
}
