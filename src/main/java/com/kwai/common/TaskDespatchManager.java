/*
 * Every phase method wraps its loop in dispatch, which logs any Throwable and queues the work on a
 * single-thread executor whose one thread is kept in sWorker. registerTask also adds through
 * dispatch, so registration and phases are ordered on that worker. The two sticky flags, written
 * only inside queued work, let a late task catch up. The list and flags are the only shared state.
 */
package com.kwai.common;

import android.app.Activity;

import com.kwai.common.internal.log.Flog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Registry of SDK background tasks. Each SDK phase (main process start, init success, config sync,
 * login, logoff, privacy agree, foreground, network back, permission result) is handed on to every
 * registered task. Tasks may do blocking network I/O in these callbacks, so the phases run one
 * after the other on one worker thread, never on the main thread. A task registered after init
 * success or config sync gets those two phases at once.
 */
public class TaskDespatchManager {
    private static final String TAG = "TaskDespatchManager";

    /**
     * Copy-on-write: each loop walks the list as it was when the loop began, so a task registered
     * inline during a loop is not reached by that loop.
     */
    private static final List<Task> sTasks = new CopyOnWriteArrayList<>();
    private static volatile Thread sWorker;
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Kept so dispatch can tell when it is already on the worker; the executor creates
            // this thread on its first execute, so sWorker is null until some phase or
            // registration has been queued.
            sWorker = new Thread(r, "allin-task");
            return sWorker;
        }
    });
    /**
     * Set on the worker just before their loops and read by the replay in registerTask; nothing
     * here sets them back to false.
     */
    private static volatile boolean sInitSuccess;
    private static volatile boolean sConfigSynced;

    /**
     * A phase started from a task callback runs at once; any other runs in order on the worker.
     */
    private static void dispatch(final String phase, final Runnable runnable) {
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                // The catch wraps the whole loop, so a task that throws ends this phase for the
                // tasks after it in the list; the worker then goes on with the next queued phase.
                try {
                    runnable.run();
                } catch (Throwable e) {
                    Flog.e(TAG, phase + " failed: " + e);
                }
            }
        };
        // A phase raised from a task callback runs nested and ahead of queued phases, e.g.
        // onLogoff called inside onLoginSuccess finishes before the rest of the onLoginSuccess
        // loop.
        if (Thread.currentThread() == sWorker) {
            guarded.run();
        } else {
            // Returns at once; the caller never waits for the tasks.
            sExecutor.execute(guarded);
        }
    }

    public static void registerTask(final Task task) {
        if (task == null) {
            return;
        }
        // Queued like a phase, so anything dispatched earlier has already run when the task is
        // added, and anything dispatched later finds it in the list.
        dispatch("replay", new Runnable() {
            @Override
            public void run() {
                sTasks.add(task);
                // Example: onInitSuccess queued, then registerTask: the flag is already true here,
                // so the task gets onInitSuccess by replay. registerTask queued first: the flag is
                // still false here and the later loop reaches the task.
                if (sInitSuccess) {
                    task.onInitSuccess();
                }
                if (sConfigSynced) {
                    task.onConfigSync();
                }
            }
        });
    }

    public static void onAppStartMainProcess() {
        dispatch("onAppStartMainProcess", new Runnable() {
            @Override
            public void run() {
                // Not sticky: a task registered after this phase has run never gets it.
                for (Task task : sTasks) {
                    task.onAppStartMainProcess();
                }
            }
        });
    }

    public static void onInitSuccess() {
        dispatch("onInitSuccess", new Runnable() {
            @Override
            public void run() {
                // Set before the loop, so a task registered inline from a callback in this loop
                // gets the phase by replay instead.
                sInitSuccess = true;
                for (Task task : sTasks) {
                    task.onInitSuccess();
                }
            }
        });
    }

    public static void onConfigSync() {
        dispatch("onConfigSync", new Runnable() {
            @Override
            public void run() {
                sConfigSynced = true;
                for (Task task : sTasks) {
                    task.onConfigSync();
                }
            }
        });
    }

    public static void onLoginSuccess() {
        dispatch("onLoginSuccess", new Runnable() {
            @Override
            public void run() {
                for (Task task : sTasks) {
                    task.onLoginSuccess();
                }
            }
        });
    }

    public static void onLogoff() {
        dispatch("onLogoff", new Runnable() {
            @Override
            public void run() {
                for (Task task : sTasks) {
                    task.onLogoff();
                }
            }
        });
    }

    public static void onPrivacyAgree() {
        dispatch("onPrivacyAgree", new Runnable() {
            @Override
            public void run() {
                for (Task task : sTasks) {
                    task.onPrivacyAgree();
                }
            }
        });
    }

    public static void onForeground() {
        dispatch("onForeground", new Runnable() {
            @Override
            public void run() {
                for (Task task : sTasks) {
                    task.onForeground();
                }
            }
        });
    }

    public static void onNetworkConnectMaiProcess() {
        dispatch("onNetworkConnectMaiProcess", new Runnable() {
            @Override
            public void run() {
                for (Task task : sTasks) {
                    task.onNetworkConnectMaiProcess();
                }
            }
        });
    }

    /**
     * The arguments are captured and read later on the worker, after this method has returned.
     */
    public static void onRequestPermissionsResult(final Activity activity, final int requestCode,
                                                  final String[] permissions, final int[] grantResults) {
        dispatch("onRequestPermissionsResult", new Runnable() {
            @Override
            public void run() {
                for (Task task : sTasks) {
                    task.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                }
            }
        });
    }

    /**
     * One SDK background job; it overrides the phases it needs. Called on the task worker thread.
     */
    public static class Task {

        public void onAppStartMainProcess() {
        }

        public void onInitSuccess() {
        }

        public void onConfigSync() {
        }

        public void onLoginSuccess() {
        }

        public void onLogoff() {
        }

        public void onPrivacyAgree() {
        }

        public void onForeground() {
        }

        public void onNetworkConnectMaiProcess() {
        }

        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        }
    }
}
