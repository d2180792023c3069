package app.main;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The fixed pools that AdaptiveThreadPool refuses: type 3 has three threads and type 4 four, named
 * "GFIXED3-n" / "GFIXED4-n". Idle threads end after 30 s.
 */
final class ExecutorProvider {

    private ExecutorProvider() {
    }

    static Executor create(int type) {
        // Only types 3 and 4 have a fixed pool. Any other type throws.
        if (type != 3 && type != 4) {
            throw new IllegalArgumentException("no fixed pool for type " + type);
        }
        // Core and maximum size are both equal to type, and the queue is unbounded, so extra tasks
        // wait in the queue instead of being rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(type, type, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new AdaptiveThreadPool.PriorityThreadFactory("FIXED" + type, type));
        // Core threads also end after 30 s idle, so a pool with no work holds no threads.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
