package com.kwai.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * A Thread used for performance typed operations.
 * This thread is going to be a single shared instance for the entire process.
 *
 */
public final class PerformanceThread extends HandlerThread {
    private static PerformanceThread sInstance;
    private static Handler sHandler;

    private PerformanceThread() {
        // Runs at background priority so queued work does not compete with the UI thread.
        super("kwai.perf", Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Caller must hold the PerformanceThread class lock, so only one thread is ever created.
     * start() must run before getLooper(), which waits until the started thread has its looper
     * ready; the Handler is then bound to that looper.
     */
    private static void ensureThreadLocked() {
        if (sInstance == null) {
            sInstance = new PerformanceThread();
            sInstance.start();
            sHandler = new Handler(sInstance.getLooper());
        }
    }

    /**
     * Returns this single shared instance.
     */
    public static PerformanceThread get() {
        synchronized (PerformanceThread.class) {
            ensureThreadLocked();
            return sInstance;
        }
    }

    /**
     * Returns the handler instance of this thread.
     */
    public static Handler getHandler() {
        synchronized (PerformanceThread.class) {
            ensureThreadLocked();
            return sHandler;
        }
    }

    /**
     * Not supported: this shared thread is never stopped.
     */
    @Override
    public boolean quit() {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported: this shared thread is never stopped.
     */
    @Override
    public boolean quitSafely() {
        throw new UnsupportedOperationException();
    }

}
