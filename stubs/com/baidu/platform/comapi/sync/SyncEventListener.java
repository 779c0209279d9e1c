package com.baidu.platform.comapi.sync;

/**
 * Listener of the sync engine stand-in (SyncEngine): the answer and the event code (2 synced,
 * 3 favourites full, 4 sign in again, 5 error).
 */
public interface SyncEventListener {
    void onSyncEvent(String result, int eventCode);
}
