/*
 * Runs each submitted task at once on the calling thread, so any exception reaches the caller of
 * execute.
 */
package app.exec;

import java.util.concurrent.Executor;

final class DirectExecutor implements Executor {
    public static final DirectExecutor instance = new DirectExecutor();
    private DirectExecutor() {
    }

    @Override // java.util.concurrent.Executor
    public void execute(Runnable r) {
        r.run();
    }
}
