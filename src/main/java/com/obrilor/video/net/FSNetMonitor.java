/*
 * Registers one connectivity receiver and, on each broadcast, reads the current network type from
 * FSDevice. Every observer then gets a NetAction that is available unless the type is NONE and
 * Wi-Fi only when it is WIFI.
 */
package com.obrilor.video.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.obrilor.video.util.FSDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens for connectivity changes and tells each observer whether a network is available and
 * whether it is Wi-Fi.
 */
public class FSNetMonitor {
    private static FSNetMonitor instance;
    /**
     * Copy-on-write, so an observer may remove itself inside notify without disturbing the loop.
     */
    private final List<FSNetObserver> mObservers = new CopyOnWriteArrayList<FSNetObserver>();

    public static synchronized FSNetMonitor getInstance() {
        if (instance == null) {
            instance = new FSNetMonitor();
        }
        return instance;
    }

    /**
     * Each call registers another receiver, so calling it twice makes every observer hear each
     * change twice.
     */
    public void init(Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Uses the broadcast's context, not the one passed to init.
                FSDevice.Network.Type type = FSDevice.Network.getType(context);
                FSNetObserver.NetAction action = new FSNetObserver.NetAction(
                        type != FSDevice.Network.Type.NONE, type == FSDevice.Network.Type.WIFI);
                for (FSNetObserver observer : mObservers) {
                    observer.notify(action);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addObserver(FSNetObserver observer) {
        mObservers.add(observer);
    }

    public void delObserver(FSNetObserver observer) {
        mObservers.remove(observer);
    }
}
