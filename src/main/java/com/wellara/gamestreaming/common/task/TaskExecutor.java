/*
 * Process-wide holder of thread pools, built once on the first getInstance call because the JVM
 * initializes the nested holder class lazily. submit hands each task to a cached pool, which
 * reuses idle threads and creates new ones when none is free.
 */
package com.wellara.gamestreaming.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TaskExecutor{

    private final int poolSize = 3;

    private ExecutorService cachedPool;
    private ScheduledExecutorService scheduledPool;

    private static class SingletonHolder {
        private static final TaskExecutor INSTANCE = new TaskExecutor();
    }

    private TaskExecutor(){
        cachedPool = Executors.newCachedThreadPool();
        scheduledPool = Executors.newScheduledThreadPool(poolSize);
    }

    public static final TaskExecutor getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public void submit(final Runnable task){
        // The returned Future is not kept, so an exception from the task is captured by that
        // Future and not rethrown here.
        cachedPool.submit(task);
    }
}
