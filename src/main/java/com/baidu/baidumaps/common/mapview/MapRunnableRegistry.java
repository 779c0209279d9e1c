/*
 * Process-wide set of MapRunnable objects, created lazily through the holder class, which runAll
 * runs in one pass.
 */
package com.baidu.baidumaps.common.mapview;

import java.util.HashSet;

public final class MapRunnableRegistry {

    static final class InstanceHolder {
        static final MapRunnableRegistry INSTANCE = new MapRunnableRegistry();
    }

    public static MapRunnableRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Being a HashSet, duplicates are judged by MapRunnable's equals and hashCode, and runAll does
     * not follow registration order.
     */
    private HashSet<MapRunnable> runnables = new HashSet<MapRunnable>(3);

    public void register(MapRunnable runnable) {
        if (!runnables.contains(runnable)) {
            runnables.add(runnable);
        }
    }

    public void unregister(MapRunnable runnable) {
        runnables.remove(runnable);
    }

    public void runAll() {
        for (MapRunnable runnable : runnables) {
            runnable.run();
        }
    }

    public void clear(){
        runnables.clear();
    }

}
