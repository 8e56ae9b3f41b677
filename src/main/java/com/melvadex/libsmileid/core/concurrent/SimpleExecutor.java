package com.melvadex.libsmileid.core.concurrent;

import java.util.concurrent.Executor;

/**
 * A simple executor helper that will execute the runnable in a background thread.
 */
class SimpleExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        // Each call starts a fresh, unpooled thread.
        new Thread(command).start();
    }
}
