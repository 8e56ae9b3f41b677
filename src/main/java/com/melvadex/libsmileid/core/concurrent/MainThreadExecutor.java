package com.melvadex.libsmileid.core.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The Executor implementation that will execute the Runnable on Main UI thread.
 */
public class MainThreadExecutor implements Executor {

    /**
     * Bound to the main looper, so posted work runs on the UI thread no matter which thread calls
     * execute.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable runnable) {
        // Returns at once; the runnable runs later, in posting order, with other main-thread
        // messages.
        handler.post(runnable);
    }
}
