/*
 * Collects callables and runs them all together on a short-lived pool, started from a fresh
 * background thread so the caller does not block. Each execute call makes its own pool sized to
 * the current task count, waits for every task with invokeAll, then shuts the pool down. The
 * callback variant hands the finished futures to onDone.
 */
package com.melvadex.libsmileid.core.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A class that will execute a list of {@link Callable} instance using {@link ExecutorService}.
 */

public class MashUpExecutor<C> {

    private SimpleExecutor simpleExecutor;
    private List<Callable<C>> tasks;

    public MashUpExecutor() {
        simpleExecutor = new SimpleExecutor();
        tasks = new ArrayList<>();
    }

    public void addTask(Callable<C> task) {
        tasks.add(task);
    }

    public void execute() {
        simpleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Math.max keeps the pool size at least 1, because a fixed pool of 0 threads is
                // rejected; an empty task list then finishes at once.
                ExecutorService executorService = Executors.newFixedThreadPool(Math.max(1, tasks.size()));
                try {
                    executorService.invokeAll(tasks);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    executorService.shutdown();
                }
            }
        });
    }

    public void execute(final MashUpCallBack<C> mashUpCallBack) {
        simpleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ExecutorService executorService = Executors.newFixedThreadPool(Math.max(1, tasks.size()));
                try {
                    // The futures come back in task order and are all complete; a task's own
                    // exception stays inside its future instead of reaching the catch, and onDone
                    // runs on this background thread.
                    List<Future<C>> returnValue = executorService.invokeAll(tasks);
                    if (mashUpCallBack != null) {
                        mashUpCallBack.onDone(returnValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    executorService.shutdown();
                }
            }
        });
    }

    public void removeTask(Callable<C> task) {
        tasks.remove(task);
    }

    public interface MashUpCallBack<C> {
        void onDone(List<Future<C>> returnValues);
    }

}
