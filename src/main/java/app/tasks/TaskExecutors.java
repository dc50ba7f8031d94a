/*
 * A single process-wide instance whose delegate owns one fixed pool of two background threads.
 */
package app.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's shared executors, reached through one instance and its delegate.
 */
public final class TaskExecutors {

    private static final TaskExecutors INSTANCE = new TaskExecutors();

    public final Delegate delegate = new Delegate();

    public static TaskExecutors getInstance() {
        return INSTANCE;
    }

    public static final class Delegate {

        /**
         * At most two tasks run at once; further submissions wait in the pool's queue.
         */
        public final Executor backgroundExecutor = Executors.newFixedThreadPool(2);
    }
}
