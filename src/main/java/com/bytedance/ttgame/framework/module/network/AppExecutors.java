package com.bytedance.ttgame.framework.module.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's shared executors: the main thread, a small pool for network work and one thread for
 * disk work, so disk tasks run in the order they are submitted.
 */
public class AppExecutors {
    private static volatile AppExecutors instance;

    private final Executor mainThread;
    /**
     * At most three network tasks run at once; more wait in the pool's queue.
     */
    private final Executor networkIO = Executors.newFixedThreadPool(3, daemon("gsdk-network-"));
    private final Executor diskIO = Executors.newSingleThreadExecutor(daemon("gsdk-disk-"));

    private AppExecutors() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Tasks are posted even when submitted from the main thread, so they always run later,
        // never inline.
        mainThread = handler::post;
    }

    public static AppExecutors getInstance() {
        // Double-checked locking; instance must stay volatile so no thread ever sees a half-built
        // object.
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    /** Posts to the main looper. */
    public Executor mainThread() {
        return mainThread;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public Executor diskIO() {
        return diskIO;
    }

    /** Daemon threads, so the SDK's idle workers never keep the host process alive. */
    private static ThreadFactory daemon(final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        return runnable -> {
            // Names count from 1, e.g. gsdk-network-1; a thread replaced after a failure gets the
            // next number.
            Thread thread = new Thread(runnable, prefix + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
