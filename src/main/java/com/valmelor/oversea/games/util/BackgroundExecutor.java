/*
 * A single cached pool for the process: idle threads are reused, new ones are created without a
 * limit, and tasks may run in parallel in any order.
 */
package com.valmelor.oversea.games.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's blocking work off the caller's thread.
 */
public final class BackgroundExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
