/*
 * Relays sync engine events to Observers. The instance registers with the engine when getInstance
 * first creates it, keeps the result text for event codes 1 and 2, and notifies observers of every
 * event with the code boxed as an Integer.
 */
package com.baidu.baidumaps.favoritesync;

import java.util.Observable;

import com.baidu.platform.comapi.sync.SyncEngine;
import com.baidu.platform.comapi.sync.SyncEventListener;

public class FavoriteSyncNotifier extends Observable implements SyncEventListener {
    private static FavoriteSyncNotifier instance = null;

    /**
     * Lazy creation without locking; the engine listener is registered once per instance created.
     */
    public static FavoriteSyncNotifier getInstance() {
        if (instance == null) {
            instance = new FavoriteSyncNotifier();
        }
        return instance;
    }

    private String resultJson;

    private FavoriteSyncNotifier() {
        SyncEngine.getInstance().registerListener(this);
    }

    public String getResultJson() {
        return resultJson;
    }

    @Override
    public void onSyncEvent(String szResult, int iEventCode) {
        switch (iEventCode) {
            case 1:
            case 2:
                resultJson = szResult;
                break;
            default:
                break;
        }

        // setChanged is required, or notifyObservers does nothing. Other codes notify too but
        // leave the previous result text in place.
        setChanged();

        if (hasChanged()) {
            notifyObservers(Integer.valueOf(iEventCode));
            clearChanged();
        }
    }

}
