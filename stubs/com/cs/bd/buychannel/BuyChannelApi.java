package com.cs.bd.buychannel;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in for the maker's attribution (buy channel) SDK (not available here): every
 * install is organic. The bean is there from the start (before preInit); once init has run the
 * channel counts as known, and each registered listener is told it.
 */
public class BuyChannelApi {

    private static final String TAG = "BuyChannelApi";
    private static final BuyChannelBean ORGANIC = BuyChannelBean.organic();
    private static final List<e> sListeners = new CopyOnWriteArrayList<>();
    private static volatile boolean sInitialized;

    public static void preInit(boolean consentGranted, Application application) {
        Log.d(TAG, "pre-init, consent granted: " + consentGranted);
    }

    public static void init(Application application, BuySdkInitParams params) {
        Log.d(TAG, "init product " + params.mProductId + ": organic install");
        sInitialized = true;
        for (e listener : sListeners) {
            listener.a(ORGANIC.getBuyChannel());
        }
    }

    /** Told the channel now if init has run, otherwise when it runs. */
    public static void registerBuyChannelListener(Context context, e listener) {
        sListeners.add(listener);
        if (sInitialized) {
            listener.a(ORGANIC.getBuyChannel());
        }
    }

    public static BuyChannelBean getBuyChannelBean(Context context) {
        return ORGANIC;
    }

    /** The install referrer: an organic install has none. */
    public static String getReferrer(Context context) {
        return "";
    }
}
