package com.base;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池代理，后台任务共用 POOL
 */
public class ThreadPoolProxy {

    public static final ThreadPoolProxy POOL = new ThreadPoolProxy(5);

    private final ThreadPoolExecutor mExecutor;

    /**
     * A fixed number of threads with an unbounded queue; idle threads end after 30 seconds.
     */
    public ThreadPoolProxy(int poolSize) {
        mExecutor = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public void executeTask(Runnable task) {
        mExecutor.execute(task);
    }

    public Future<?> commitTask(Runnable task) {
        return mExecutor.submit(task);
    }

    /**
     * Takes a task given to executeTask out of the queue if it has not started; a running task
     * goes on.
     */
    public void removeTask(Runnable task) {
        mExecutor.remove(task);
    }
}
