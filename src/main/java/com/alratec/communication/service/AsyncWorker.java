package com.alratec.communication.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads of the SDK: one pool that runs its tasks one after another in posting order,
 * and one that runs them side by side.
 */
public class AsyncWorker {
    private static final AsyncWorker INSTANCE = new AsyncWorker();

    private final ExecutorService mSingleThreadPool = Executors.newSingleThreadExecutor();
    private final ExecutorService mMultiThreadPool = Executors.newCachedThreadPool();

    private AsyncWorker() {
    }

    public static AsyncWorker getInstance() {
        return INSTANCE;
    }

    public void postInSingleThreadPool(Runnable task) {
        mSingleThreadPool.execute(task);
    }

    public void postInMultiThreadPool(Runnable task) {
        mMultiThreadPool.execute(task);
    }
}
