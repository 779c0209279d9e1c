/*
 * A key-value store with a size limit, read through getMaxSize.
 */
package com.baidu.mapframework.util.cache;

/**
 * A bounded key-value cache.
 */
public interface Cache<K, V> {
    V put(K key, V value);

    V get(K key);

    V remove(K key);

    boolean containsKey(Object key);

    int getMaxSize();
}
