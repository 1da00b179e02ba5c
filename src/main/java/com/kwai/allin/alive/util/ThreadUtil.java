/*
 * Runs background work on one lazily created cached thread pool owned by a singleton, and posts
 * work to the main thread through a shared Handler. If the pool cannot be created, background
 * calls fall back to a new Thread each time, and submit then returns null instead of a Future.
 * executeUI runs inline when it is already on the main thread.
 */
package com.kwai.allin.alive.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadUtil {
    public final static ThreadUtil util = new ThreadUtil();

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executors;

    public static void execute(Runnable runnable) {
        ExecutorService service = util.getExecutorService();

        if (service != null) {
            service.execute(runnable);
        } else {
            new Thread(runnable).start();
        }
    }

    public static void executeUI(Runnable runnable) {
        // On the main thread the runnable runs synchronously before this method returns, unlike
        // executeUIDelay, which always posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            if (handler.getLooper() == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(runnable);
        }
    }

    public static void executeUIDelay(Runnable runnable, long delay) {
        if (handler.getLooper() == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(runnable, delay);
    }

    /**
     * Cancels a runnable posted with executeUI or executeUIDelay that has not run yet.
     */
    public static void removeTask(Runnable runnable) {
        // Removes every pending post of this exact runnable from the handler queue.
        handler.removeCallbacks(runnable);
    }

    private ExecutorService getExecutorService() {
        // Created on first use; a creation failure leaves the field null, which callers treat as
        // the raw-thread fallback.
        if (executors == null) {
            try {
                executors = Executors.newCachedThreadPool();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return executors;
    }

    public static Future<?> submit(Runnable runnable) {
        ExecutorService service = util.getExecutorService();
        if (service != null) {
            return service.submit(runnable);
        } else {
            new Thread(runnable).start();
        }
        // On the fallback path null is returned, so callers cannot wait for or cancel the work.
        return null;
    }

    public static Future<?> submit(Callable callable) {
        ExecutorService service = util.getExecutorService();
        if (service != null) {
            return service.submit(callable);
        } else {

            (new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // On the fallback path an exception from the callable is only printed;
                        // with the pool it is kept in the returned Future.
                        callable.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            })).start();

        }
        return null;
    }
}
