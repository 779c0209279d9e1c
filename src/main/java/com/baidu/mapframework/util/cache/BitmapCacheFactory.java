/*
 * Hands out one shared bitmap cache with an 8 MiB byte budget, created on the first getCache call
 * through the holder class.
 */
package com.baidu.mapframework.util.cache;

import android.graphics.Bitmap;

public class BitmapCacheFactory {
    private final static int MAX_CACHE_SIZE = 1024 * 1024 * 8;

    private static class InstanceHolder {
        public final static Cache<String, Bitmap> instance = new BitmapLruCache<String>(MAX_CACHE_SIZE);
    }

    public static Cache<String, Bitmap> getCache() {
        return InstanceHolder.instance;
    }
}
