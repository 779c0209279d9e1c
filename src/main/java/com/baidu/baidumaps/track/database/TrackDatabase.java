package com.baidu.baidumaps.track.database;

import android.util.SparseArray;

import java.util.List;

/**
 * Holds the payloads that callers hand to DataService. An intent carries only the returned key as
 * "cache_key"; DataService reads the payload with get and drops it with remove.
 */
public class TrackDatabase {

    private final SparseArray<Object> cache = new SparseArray<Object>();
    private int nextKey = 0;

    private TrackDatabase() {
    }

    public static TrackDatabase getInstance() {
        return Holder.INSTANCE;
    }

    public int cacheList(List<?> list) {
        return cacheObject(list);
    }

    public int cacheTracks(List<?> tracks) {
        return cacheObject(tracks);
    }

    public int cacheTrack(Object track) {
        return cacheObject(track);
    }

    public synchronized int cacheObject(Object data) {
        int key = nextKey++;
        cache.put(key, data);
        return key;
    }

    public synchronized Object get(int key) {
        return cache.get(key);
    }

    public synchronized void remove(int key) {
        cache.remove(key);
    }

    private static class Holder {
        static final TrackDatabase INSTANCE = new TrackDatabase();
    }
}
