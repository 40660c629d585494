/*
 * Tracks device connectivity through one lazily created receiver. Construction snapshots the
 * active network from ConnectivityManager and registers for connectivity broadcasts on the
 * application context. Each broadcast re-reads the active network and compares it with the cached
 * one. Listeners hear about a change in the connected flag and a change in network type as two
 * separate callbacks, and then the new network is cached. isConnected reads only that cache, so it
 * reflects the last broadcast or the construction snapshot.
 */
package com.cs.commerce.musicmaker.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cs.commerce.musicmaker.base.application.BaseApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkWatchDogReceiver extends BroadcastReceiver {

    private static NetworkWatchDogReceiver instance;
    private static IntentFilter connectivityFilter;

    /**
     * A copy-on-write list lets a listener add or remove listeners inside a callback without
     * breaking the loops in onReceive.
     */
    private List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * This is the last seen active network, and null means no network is active.
     */
    private NetworkInfo networkInfo;

    private NetworkWatchDogReceiver() {
        Context context = BaseApplication.getContext();
        // Taking the snapshot before registering gives the first broadcast a baseline to compare
        // against.
        networkInfo = getActiveNetworkInfo2(context);
        // 监听网络变化
        context.registerReceiver(this, getConnectivityFilter());
    }

    /**
     * The first call builds the instance and so registers the receiver; every later call returns
     * that same object.
     */
    public static NetworkWatchDogReceiver getInstance() {
        if (instance == null) {
            synchronized (NetworkWatchDogReceiver.class) {
                if (instance == null) {
                    instance = new NetworkWatchDogReceiver();
                }
            }
        }
        return instance;
    }

    private static IntentFilter getConnectivityFilter() {
        if (connectivityFilter == null) {
            connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        return connectivityFilter;
    }

    /**
     * 返回当前是否有网络连接
     */
    public boolean isConnected() {
        // No active network counts as disconnected.
        return networkInfo == null ? false : networkInfo.isConnected();
    }

    public void addNetworkListener(NetworkListener listener) {
        // Null and duplicate listeners are skipped, so each listener gets at most one call per
        // change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNetworkListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    /**
     * 网络连接变化的监听器
     */
    public interface NetworkListener {
        /**
         * 网络连接状态变化，有网络或者无网络
         * @param isConnected 当前是否有网络连接
         */
        void onConnectivityChanged(boolean isConnected);

        /**
         * 网络连接变化，如有网络，从WIFI to APN，APN to WIFI
         * @param networkInfo   当前网络
         */
        void onNetworkInfoChanged(NetworkInfo networkInfo);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo newInfo = getActiveNetworkInfo2(context);
        // With nobody to notify, only the cache is refreshed so isConnected stays current.
        if (listeners.isEmpty()) {
            networkInfo = newInfo;
        } else {
            boolean connected = false;
            // -1 marks "no active network" so a null info compares unequal to any real type.
            int type = -1;
            if (networkInfo != null) {
                connected = networkInfo.isConnected();
                type = networkInfo.getType();
            }
            boolean newConnected = false;
            int newType = -1;
            if (newInfo != null) {
                newConnected = newInfo.isConnected() ? true : false;
                newType = newInfo.getType();
            }

            // Going from Wi-Fi to no network gives connected true and newConnected false, so this
            // sends onConnectivityChanged(false). The type also goes from TYPE_WIFI to -1, so
            // onNetworkInfoChanged(null) follows. A switch from Wi-Fi to mobile while connected
            // fires only the type callback.
            if (connected != newConnected) {
                for (NetworkListener listener : listeners) {
                    if (listener != null) {
                        listener.onConnectivityChanged(newConnected);
                    }
                }
            }
            if (type != newType) {
                for (NetworkListener listener : listeners) {
                    if (listener != null) {
                        listener.onNetworkInfoChanged(newInfo);
                    }
                }
            }
            // The cache is updated after notifying, so a listener calling isConnected during its
            // callback still sees the old state.
            networkInfo = newInfo;
        } 
    }

    public NetworkInfo getActiveNetworkInfo2(Context context) {
        // Returns null when no network is active.
        return ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
