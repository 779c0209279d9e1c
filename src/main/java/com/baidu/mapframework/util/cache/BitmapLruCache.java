/*
 * Wraps the support library LruCache so bitmaps are weighed by their byte size rather than
 * counted, which makes the constructor's limit a byte budget. Inserting past that budget evicts
 * the least recently used entries. put refuses a null key or value and returns null instead of
 * storing it.
 */
package com.baidu.mapframework.util.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapLruCache<K> implements Cache<K, Bitmap> {

    private LruCache<K, Bitmap> cache;
    private int maxSize;

    public BitmapLruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize must be greater than 0!");
        }
        this.maxSize = maxSize;
        this.cache = new SizedLruCache<K>(maxSize);
    }

    public Bitmap put(K key, Bitmap value) {
        return (key == null || value == null) ? null : cache.put(key, value);
    }

    public Bitmap get(K key) {
        return cache.get(key);
    }

    @Override
    public int getMaxSize() {
        return maxSize;
    }

    @Override
    public Bitmap remove(K key) {
        return cache.remove(key);
    }


    @Override
    public synchronized boolean containsKey(Object key) {
        // Reads through get, so a hit also marks the entry as recently used.
        return cache.get((K) key) != null;
    }

    private static class SizedLruCache<K> extends LruCache {

        public SizedLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(Object key, Object value) {
            return bitmapSize((K) key, (Bitmap) value);
        }

        protected int bitmapSize(K key, Bitmap value) {
            // Bytes per row times the number of rows; for example, a bitmap with 400 row bytes and
            // a height of 100 counts 40000 toward the cap.
            return value.getRowBytes() * value.getHeight();
        }
    }
}
