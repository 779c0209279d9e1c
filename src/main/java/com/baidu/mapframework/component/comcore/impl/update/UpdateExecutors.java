/*
 * Holds the shared background executors for component updates: a two-thread pool for update work
 * and a single-thread executor for applying patches. Because the patch executor has one thread,
 * patches are applied one at a time, in the order they were submitted.
 */
package com.baidu.mapframework.component.comcore.impl.update;

import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UpdateExecutors {

    private static final int THREAD_COUNT = 2;
    public static final Executor updateExecutor =
            Executors.newFixedThreadPool(THREAD_COUNT,
                    new NamedThreadFactory("ComUpdate-Update"));
    public static final Executor patchExecutor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory("ComUpdate-ApplyPatch"));
}
