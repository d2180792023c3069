/*
 * Holds one process-wide set of executors keyed by pool type and hands them out behind wrappers.
 * The constructor builds the default, background and serial AdaptiveThreadPools, two more from
 * ExecutorProvider for types 3 and 4, and a scheduled executor whose due tasks run on the default
 * pool. Each wrapper forwards only execute to its pool, and its lifecycle methods do nothing, so
 * callers cannot shut a shared pool down through it.
 */
package app.main;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ExecutorManager {

    /**
     * Created eagerly at class load, so every pool exists before getInstance first returns.
     */
    private static final ExecutorManager INSTANCE = new ExecutorManager();

    @NonNull
    private final ExecutorService defaultExecutor ;

    @NonNull
    private final ExecutorService backgroundExecutor ;

    @NonNull
    private final ExecutorService fixedPoolThree ;

    @NonNull
    private final ExecutorService fixedPoolFour ;

    @NonNull
    private final ExecutorService serialExecutor ;

    @NonNull
    private final ScheduledExecutorService scheduledExecutor ;

    final static SchedulerErrorReporter monitor = new SchedulerErrorReporter();

    @SuppressWarnings("NullableProblems")
    private ExecutorManager() {
        // Kept in a local because the scheduled pool needs the raw default pool as its owner, not
        // the wrapper.
        final AdaptiveThreadPool defaultPool = AdaptiveThreadPool.create(0) ;

        this.defaultExecutor = new DelegatingExecutorService(defaultPool);
        this.backgroundExecutor = new DelegatingExecutorService(AdaptiveThreadPool.create(1));
        this.serialExecutor = new DelegatingExecutorService(AdaptiveThreadPool.create(2));
        this.fixedPoolThree = new DelegatingExecutorService(ExecutorProvider.create(3));
        this.fixedPoolFour = new DelegatingExecutorService(ExecutorProvider.create(4));

        this.scheduledExecutor = new DelegatingScheduledExecutorService(AdaptiveThreadPool.ScheduledPool.create(defaultPool));
    }

    @NonNull
    public static ExecutorManager getInstance() {
        return INSTANCE;
    }

    @CheckResult
    @NonNull
    @SuppressWarnings("MagicConstant")
    public ExecutorService getExecutor(int type){
        switch (type){
            case 1:
                return backgroundExecutor ;
            case 2:
                return serialExecutor ;
            case 3:
                return fixedPoolThree;
            case 4:
                return fixedPoolFour ;
            case 0:
            default:
                return defaultExecutor ;
        }
    }

    @SuppressWarnings("MagicConstant")
    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    /**
     * AbstractExecutorService builds the submit and invoke methods on top of execute by wrapping
     * tasks in FutureTask, so every submitted task enters the pool through delegate.execute.
     */
    static class DelegatingExecutorService extends AbstractExecutorService {

        private final Executor delegate ;

        DelegatingExecutorService(Executor delegate) {
            this.delegate = delegate;
        }

        @Override
        public void execute(@NonNull Runnable runnable) {
            delegate.execute(runnable);
        }

        /**
         * shutdown does nothing and the state queries report a running executor that never
         * terminates. awaitTermination returns false at once without waiting, and the pool behind
         * the wrapper is never stopped from here.
         */
        @Override
        public void shutdown() {}

        @NonNull
        @Override
        public List<Runnable> shutdownNow() {
            return null;
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, @NonNull TimeUnit timeUnit) {
            return false;
        }

        /**
         * These overrides only call the base versions and add the non-null annotations.
         */
        @NonNull
        @Override
        public Future<?> submit(@NonNull Runnable runnable) {
            return super.submit(runnable);
        }

        @NonNull
        @Override
        public <T> Future<T> submit(@NonNull Callable<T> callable) {
            return super.submit(callable);
        }

        @NonNull
        @Override
        public <T> Future<T> submit(@NonNull Runnable runnable, T result) {
            return super.submit(runnable, result);
        }

        @NonNull
        @Override
        public <T> List<Future<T>> invokeAll(@NonNull Collection<? extends Callable<T>> collection) throws InterruptedException {
            return super.invokeAll(collection);
        }

        @NonNull
        @Override
        public <T> List<Future<T>> invokeAll(@NonNull Collection<? extends Callable<T>> collection, long timeout, @NonNull TimeUnit timeUnit) throws InterruptedException {
            return super.invokeAll(collection, timeout, timeUnit);
        }

        @Override
        public <T> T invokeAny(@NonNull Collection<? extends Callable<T>> collection) throws InterruptedException, ExecutionException {
            return super.invokeAny(collection);
        }

        @Override
        public <T> T invokeAny(@NonNull Collection<? extends Callable<T>> collection, long timeout, @NonNull TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
            return super.invokeAny(collection, timeout, timeUnit);
        }
    }

    /**
     * Schedule calls go straight to the scheduled pool. Plain execute and submit reach it through
     * the base wrapper, and because execute on a ScheduledThreadPoolExecutor is a zero-delay
     * schedule, those tasks also pass decorateTask and run on the default pool.
     */
    static class DelegatingScheduledExecutorService extends DelegatingExecutorService implements ScheduledExecutorService{

        @NonNull
        @Override
        public ScheduledFuture<?> schedule(@NonNull Runnable runnable, long delay, @NonNull TimeUnit timeUnit) {
            return scheduledDelegate.schedule(runnable, delay, timeUnit);
        }

        @NonNull
        @Override
        public <V> ScheduledFuture<V> schedule(@NonNull Callable<V> callable, long delay, @NonNull TimeUnit timeUnit) {
            return scheduledDelegate.schedule(callable, delay, timeUnit);
        }

        @NonNull
        @Override
        public ScheduledFuture<?> scheduleAtFixedRate(@NonNull Runnable runnable, long initialDelay, long period, @NonNull TimeUnit timeUnit) {
            return scheduledDelegate.scheduleAtFixedRate(runnable, initialDelay, period, timeUnit);
        }

        @NonNull
        @Override
        public ScheduledFuture<?> scheduleWithFixedDelay(@NonNull Runnable runnable, long initialDelay, long delay, @NonNull TimeUnit timeUnit) {
            return scheduledDelegate.scheduleWithFixedDelay(runnable, initialDelay, delay, timeUnit);
        }

        /**
         * The same object as the base delegate, kept with its scheduled type so schedule calls
         * need no cast.
         */
        private final ScheduledExecutorService scheduledDelegate ;

        DelegatingScheduledExecutorService(ScheduledExecutorService delegate) {
            super(delegate);
            this.scheduledDelegate = delegate ;
        }
    }

}
