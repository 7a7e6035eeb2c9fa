/*
 * Creates threads for a pool, each named with a running number and given the one priority fixed at
 * construction.
 */
package com.sec.android.app.videoplayer.subtitle.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the worker threads of AutoShutdownThreadPool, each with the priority given here.
 */
public class PriorityConfigurableThreadFactory implements ThreadFactory {
    /**
     * Atomic, so concurrent calls get distinct numbers: the first thread is "SubtitlePool-1", the
     * next "SubtitlePool-2".
     */
    private final AtomicInteger mThreadNumber = new AtomicInteger(1);
    private final int mPriority;

    public PriorityConfigurableThreadFactory(int priority) {
        mPriority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "SubtitlePool-" + mThreadNumber.getAndIncrement());
        // A priority outside Thread.MIN_PRIORITY to Thread.MAX_PRIORITY throws
        // IllegalArgumentException here, not in the constructor.
        thread.setPriority(mPriority);
        return thread;
    }
}
