package com.lannevel.union.sdk.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One thread pool per key. The waterfalls' barrier waits block their threads, so a pool grows
 * with its waiting tasks instead of running out of threads.
 */
public final class ExecutorServiceFactory {
    private static final Map<Integer, ExecutorService> POOLS = new ConcurrentHashMap<>();

    private ExecutorServiceFactory() {
    }

    public static ExecutorService getThreadPool(int key) {
        return POOLS.computeIfAbsent(key, k -> Executors.newCachedThreadPool());
    }
}
