/*
 * Process-wide store of the latest search result per key: the single instance maps each key to an
 * Item, and put replaces any earlier Item under the same key. get and put both synchronize on the
 * instance, so threads share one consistent map. put ignores a null key, and get returns null for
 * one.
 */
package com.baidu.platform.comapi.search.convert;

import com.google.protobuf.micro.MessageMicro;

import java.util.HashMap;
import java.util.Map;

/**
 * 检索结果缓存：按key（通常为结果pb类名）保存最近一次的结果
 */
public class ResultCache {

    public static class Item {
        public int requestId;
        public int resultType;
        public MessageMicro messageLite;
        /** 由pb转换出的结果对象 */
        public Object entity;

        public Item(int requestId, int resultType, MessageMicro messageLite, Object entity) {
            this.requestId = requestId;
            this.resultType = resultType;
            this.messageLite = messageLite;
            this.entity = entity;
        }
    }

    private static final ResultCache INSTANCE = new ResultCache();

    private final Map<String, Item> items = new HashMap<String, Item>();

    public static ResultCache getInstance() {
        return INSTANCE;
    }

    public synchronized Item get(String key) {
        return key == null ? null : items.get(key);
    }

    public synchronized void put(String key, Item item) {
        if (key != null) {
            items.put(key, item);
        }
    }
}
