package com.syritix.muslim.util.common;

import android.os.Handler;
import android.os.Looper;

/**
 * A task that runs executeRunnableTask on the main thread after a delay. Subclasses supply the
 * work; the same task can be posted again, for example from inside its own run.
 */
public abstract class ThreadRunnableTask {

    /**
     * Bound to the main looper, so the work runs on the main thread whichever thread posted it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable for the task's whole life, so removeCallbacks finds any post made earlier.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            executeRunnableTask();
        }
    };

    public abstract void executeRunnableTask();

    /**
     * Posts the task to run after delayMillis. A post still waiting is dropped first, so each call
     * restarts the timer.
     */
    public void executeDelayedThread(int delayMillis) {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Drops a post that has not run yet.
     */
    public void removeRunnableTask() {
        handler.removeCallbacks(runnable);
    }
}
