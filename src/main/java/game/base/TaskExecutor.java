package game.base;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the crash module's work (building and handing on reports) one task at a time, off the caller's thread. */
public final class TaskExecutor implements Executor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    /**
     * A single thread runs tasks strictly in the order they were submitted. The queue is
     * unbounded.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "crash-task");
        // Daemon, so queued tasks never keep the process alive; any still pending at exit are not
        // run.
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {}

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
