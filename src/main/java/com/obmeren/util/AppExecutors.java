package com.obmeren.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Global executor pools for the whole application.
 */
public class AppExecutors {
    private final Executor diskIO;

    private final Executor networkIO;

    private final Executor mainThread;

    public AppExecutors() {
        // Disk work runs on one thread, so its tasks run in submission order. Network work gets
        // one thread per available processor.
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()), new MainThreadExecutor());
    }

    AppExecutors(Executor diskIO, Executor networkIO, MainThreadExecutor mainThread) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
    }

    public static AppExecutors getInstance() {
        // The holder class is loaded on first getInstance call, which creates the instance lazily
        // and once without locking.
        return InstanceHolder.instance;
    }

    public Executor getNetworkIO() {
        return networkIO;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    public static class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Commands are queued to the main looper and run later, never inline, even when called
            // from the main thread.
            handler.post(command);
        }
    }

    private static class InstanceHolder {
        private static final AppExecutors instance = new AppExecutors();
    }

}
