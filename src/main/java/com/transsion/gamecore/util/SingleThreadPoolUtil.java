/*
 * Runs tasks on one shared daemon thread named "gamecore-single", so tasks never overlap and keep
 * their submit order.
 */
package com.transsion.gamecore.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One background worker; tasks run one after another in submit order.
 */
public final class SingleThreadPoolUtil {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "gamecore-single");
        // A daemon thread does not keep the JVM running when queued tasks remain at exit.
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task) {
        // An exception thrown by a task passed here goes to the thread's uncaught-exception
        // handler.
        EXECUTOR.execute(task);
    }

    public static Future<?> submit(Runnable task) {
        // The returned Future holds the task's exception, and get rethrows it wrapped in an
        // ExecutionException.
        return EXECUTOR.submit(task);
    }
}
