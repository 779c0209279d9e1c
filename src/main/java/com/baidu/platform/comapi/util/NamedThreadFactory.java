/*
 * Names each new thread with the given prefix and a counter starting at 1, as in pool-1, pool-2.
 * The AtomicInteger keeps the numbers unique when threads are created concurrently.
 */
package com.baidu.platform.comapi.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 以给定名字为前缀给线程命名的 ThreadFactory。
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;
    private final AtomicInteger count = new AtomicInteger(1);

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name + "-" + count.getAndIncrement());
    }
}
