package app.exec;

import app.tasks.TaskExecutors;

import java.util.concurrent.Executor;

/**
 * Runs each task either inline or on the shared background executor, chosen once by the mode given
 * at construction.
 */
public final class InlineExecutor implements Executor {

    public final int mode;

    public InlineExecutor(int mode) {
        this.mode = mode;
    }

    // Mode 0 runs the task on the calling thread, any other mode hands it to the background executor
    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.mode) {
            case 0:
                runnable.run();
                return;
            default:
                TaskExecutors.getInstance().delegate.backgroundExecutor.execute(runnable);
                return;
        }
    }
}
