package com.norvefen.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台线程池和主线程延时调度
 */

public class TaskExecutor {

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "norvefen-task");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Scheduler scheduler = new Scheduler();

    public static TaskExecutor getInstance() {
        return TaskExecutorHolder.instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    /**
     * 在主线程延时执行
     */
    public static class Scheduler {

        public void schedule(Runnable task, long delayMs) {
            new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
        }

    }

    private static class TaskExecutorHolder {
        private static final TaskExecutor instance = new TaskExecutor();
    }

}
