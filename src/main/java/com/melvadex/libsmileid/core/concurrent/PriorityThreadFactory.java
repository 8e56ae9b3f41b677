/*
 * Makes threads that set their own priority through the Android process API before running the
 * given task.
 */
package com.melvadex.libsmileid.core.concurrent;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {

    private final int priority;

    public PriorityThreadFactory(int priority) {
        this.priority = priority;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public Thread newThread(final Runnable runnable) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The priority is applied inside the new thread; if setting it throws, the
                    // error is printed and the task still runs.
                    android.os.Process.setThreadPriority(priority);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                runnable.run();
            }
        };
        return new Thread(wrapperRunnable);
    }
}
