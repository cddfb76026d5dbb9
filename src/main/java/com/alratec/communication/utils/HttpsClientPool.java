/*
 * Runs TaskRunnable jobs on one shared thread pool and watches their timeouts with two background
 * threads started when the class loads. execute first registers each task with the waiting
 * monitor. That monitor takes tasks in insertion order, sleeps until mTimeInQueue plus mTimeoutMs,
 * then pulls the task from the pool's work queue and calls notifyTimeout on its client.
 * add2RunningQueue feeds a second monitor that measures from mCmdStartTime instead. removeTask
 * withdraws a task from all three queues, and release stops both monitors.
 */
package com.alratec.communication.utils;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpsClientPool {
    private static final int CORE_POOL_SIZE = 5;//线程池中核心线程的数量
    private static final int MAX_POOL_SIZE = 10;//线程池中最大线程数量
    private static final long KEEP_ALIVE_TIME = 60L;//非核心线程保持空闲的时间

    private static final short POOL_ARRAY_SIZE = 400;

    /**
     * Backs the executor: once 5 core threads are busy, new tasks wait here. Only after 400 are
     * queued does the pool grow toward 10 threads. Past that, execute throws
     * RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> mWorkQueue = new ArrayBlockingQueue<Runnable>(POOL_ARRAY_SIZE);
    // reserve for running task
    private static final BlockingQueue<TaskRunnable> mRunningRunnable = new LinkedBlockingQueue<TaskRunnable>(POOL_ARRAY_SIZE);
    //reserve for waiting task, pending in queue
    private static final BlockingQueue<TaskRunnable> mWaitingRunnable = new LinkedBlockingQueue<TaskRunnable>(POOL_ARRAY_SIZE * 2);


    /**
     * Threads are named with a counter that starts at 0 and rises by one for each thread created.
     */
    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger integer = new AtomicInteger();

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "myThreadPool thread:" + integer.getAndIncrement());
        }
    };

    /**
     * Threads above the core count of 5 end after 60 seconds idle.
     */
    private static ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, mWorkQueue, threadFactory);
    //mRunningThread is to monitor the timeout cmd
    private static Thread mRunningThread = new Thread(new Runnable() {

        @Override
        public void run() {
            doRunningMonitor();
        }

    });

    // loop to handle mWaitingQueue
    private static Thread mWaitingThread;

    static {
        // Both monitors start during class initialization, so they are running before the first
        // execute call.
        mRunningThread.start();
        mWaitingThread = new Thread(new Runnable() {

            @Override
            public void run() {
                monitor4WaitingQueue();
            }

        });
        mWaitingThread.start();
    }

    /**
     * Returns true when the pool accepts the task normally. On rejection it empties the work queue
     * and both timeout queues, so tasks still pending there are never run by the pool and get no
     * timeout notice. It then retries this one task into the emptied queue and returns false.
     */
    public static boolean execute(TaskRunnable task) {
        boolean add2Normal;
        try {
            // Registration comes before hand-off so the waiting timeout also covers the time the
            // task spends queued in the pool.
            add2WaitingQueue(task);
            mThreadPool.execute(task);
            add2Normal = true;
        } catch (RejectedExecutionException rejectException) {
            Logger.d("Task,mThreadPool, full, discard");

            mWorkQueue.clear();
            mRunningRunnable.clear();
            mWaitingRunnable.clear();
            //get a chance here to process this request
            add2WaitingQueue(task);
            mThreadPool.execute(task);
            add2Normal = false;
        }

        return add2Normal;
    }


    /**
     * adds a task to the running timeout monitor
     */
    static void add2RunningQueue(TaskRunnable task) {
        // The queue holds at most 400 tasks; add throws IllegalStateException when it is full.
        synchronized (mRunningRunnable) {
            Logger.i2file("adding running timeout queue:" + task);
            mRunningRunnable.add(task);
        }
    }

    /**
     * Handles one task at a time in insertion order, sleeping until that task's deadline before
     * taking the next. For example, A with a 10000 ms timeout started at 0 and B with 2000 ms
     * started at 1 make B's notice come at about 10000. A task already taken is no longer in the
     * queue, so removeTask during the sleep does not stop its notifyTimeout; only a null
     * mHttpClient does.
     */
    private static void doRunningMonitor() {
        Thread.currentThread().setName("HttpRunningTimeoutMonitor");
        while (!Thread.interrupted()) {
            try {
                TaskRunnable timeoutTask = mRunningRunnable.take();
                long curTime = SystemClock.elapsedRealtime();
                long elapsed = curTime - timeoutTask.mCmdStartTime;
                Logger.i2file("get from timeout queue:" + timeoutTask);
                // Example: mTimeoutMs 5000 and elapsed 3000 gives a 2000 ms sleep. If elapsed is
                // already at or past the timeout, the notice fires at once.
                if (elapsed < timeoutTask.mTimeoutMs) {
                    long realSleep = timeoutTask.mTimeoutMs - elapsed;

                    Logger.i2file("sleep a while to wait timeout:" + realSleep);
                    Thread.sleep(realSleep);
                }

                if (timeoutTask.mHttpClient != null) {
                    Logger.i2file(" a running task is timeout ");
                    timeoutTask.mHttpClient.notifyTimeout();

                } else {
                    Logger.i2file(" timeout comes, http is NULL,it's OK");
                }
            } catch (InterruptedException ex) {
                // interrupted by release()
                break;
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Same loop as doRunningMonitor, but the deadline is measured from mTimeInQueue.
     */
    private static void monitor4WaitingQueue() {
        Thread.currentThread().setName("HttpWaitingTimeoutMonitor");
        while (!Thread.interrupted()) {
            try {
                TaskRunnable timeoutTask = mWaitingRunnable.take();
                long curTime = SystemClock.elapsedRealtime();
                long elapsed = curTime - timeoutTask.mTimeInQueue;
                Logger.i2file("waiting queue get from timeout queue:" + timeoutTask);
                if (elapsed < timeoutTask.mTimeoutMs) {
                    long realSleep = timeoutTask.mTimeoutMs - elapsed;

                    Logger.i2file("waiting queue sleep a while to wait timeout:" + realSleep);
                    Thread.sleep(realSleep);
                }

                if (timeoutTask.mHttpClient != null) {
                    Logger.i2file("a waiting queue task is timeout");
                    // remove task from the queue,DO NOT WAIT in thread
                    mWorkQueue.remove(timeoutTask);
                    timeoutTask.mHttpClient.notifyTimeout();

                } else {
                    Logger.i2file(" waiting queue timeout, http is NULL,it's OK");
                }
            } catch (InterruptedException ex) {
                // interrupted by release()
                break;
            } catch (Exception ex) {
            }
        }
    }


    /**
     * adds a task to the waiting timeout monitor
     */
    private static void add2WaitingQueue(TaskRunnable task) {
        // The capacity is 800. When full, add throws IllegalStateException, which leaves execute
        // unhandled because execute only catches RejectedExecutionException.
        synchronized (mWaitingRunnable) {
            Logger.i2file("adding waiting timeout queue:" + task);
            mWaitingRunnable.add(task);
        }
    }

    /**
     * Each remove matches by equals and does nothing if the task is absent from that queue.
     */
    static void removeTask(TaskRunnable task) {
        // remove from the pending work queue
        mWorkQueue.remove(task);
        // remove from the running timeout monitor
        mRunningRunnable.remove(task);
        // remove from the waiting timeout monitor
        mWaitingRunnable.remove(task);
    }

    /**
     * Only tasks still pending in mWorkQueue are visited; running ones are untouched. Matched
     * tasks stay in the queue after their client is cancelled. The cast holds because execute
     * accepts only TaskRunnable.
     */
    public static void clearAllTasks(Object context) {
        Logger.i2file("clearAllTasks cancelJob ");
        for (Runnable runnable : mWorkQueue) {
            TaskRunnable task = (TaskRunnable) runnable;
            // The condition comes down to: the client is non-null, and either context is null,
            // matching every task, or the client's context is the same object.
            if (((task.mHttpClient != null && task.mHttpClient.getUpLayerContext() == context) || context == null) && task.mHttpClient != null) {
                task.mHttpClient.setUpLayerContext(null);
                task.mHttpClient.cancelJob();
            }
        }

    }

    /**
     * Interrupts both monitors and drops pending tasks. The monitor threads are not recreated and
     * the executor keeps running, so tasks submitted afterwards run without timeout watching.
     */
    public static void release() {
        mWaitingThread.interrupt();
        mRunningThread.interrupt();
        mWorkQueue.clear();
    }
}
