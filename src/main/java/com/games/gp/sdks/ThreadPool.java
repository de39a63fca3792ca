/*
 * Lazily creates one cached thread pool for the SDK's background work; synchronized so concurrent
 * first calls get the same pool.
 */
package com.games.gp.sdks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static ExecutorService mPool = null;

    public static synchronized ExecutorService getThreadPool() {
        if (mPool == null) {
            mPool = Executors.newCachedThreadPool();
        }
        return mPool;
    }
}
