/*
 * Thread pools whose core size grows and shrinks with load, plus the thread factory, rejection
 * handler and scheduled pool that serve them. create maps a pool type to fixed settings: types 0
 * and 1 start at two threads and may grow, type 2 stays at one thread, types 3 and 4 throw, and
 * any other type gives null. Before each task, the worker calls beforeExecute, which counts
 * overloaded or idle moments and moves the core size one step at a time. Rejected tasks run on
 * AsyncTask's shared pool and are reported as overload. The scheduled pool hands each due task to
 * its owner pool instead of running it itself.
 */
package app.main;

import android.os.AsyncTask;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

class AdaptiveThreadPool extends ThreadPoolExecutor {

    /**
     * Read once at class load and used for the growth ceilings in create.
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    @NonNull
    private static final RejectedExecutionHandler rejectHandler = new RejectedTaskHandler() ;
    /**
     * Passed as the stack size of every thread the factory creates.
     */
    private static final int STACK_SIZE = -512 * 1024 ;

    /**
     * Minimum time after the last growth before a shrink may be counted.
     */
    private static final long ADJUST_INTERVAL_MS = 5 * 1000 ;

    /**
     * Set when the base size and the ceiling differ, so the serial pool, created with 1 and 1,
     * never resizes.
     */
    private final boolean adaptive ;

    private final int poolType ;

    /**
     * Starting core size; shrinking never goes below it.
     */
    private final int baseCorePoolSize ;

    /**
     * Growth ceiling; the real maximum pool size is kept equal to the core size and only raised
     * step by step up to this value.
     */
    private final int maxCorePoolSize ;

    /**
     * Tallies of task starts that saw overload or idleness. A resize happens only once a tally
     * exceeds the current core size, and both tallies reset after any resize attempt.
     */
    private final AtomicInteger growCount = new AtomicInteger(0);
    private final AtomicInteger shrinkCount = new AtomicInteger(0);
    private final SchedulerErrorReporter monitor = new SchedulerErrorReporter() ;

    /**
     * Lets only one thread at a time change the sizes; a thread that loses the compareAndSet skips
     * the resize.
     */
    private final AtomicBoolean resizing = new AtomicBoolean(false);

    /**
     * Updated only by growCorePool, so a shrink waits ADJUST_INTERVAL_MS after the last growth,
     * not after the last shrink.
     */
    private volatile long lastResizeTime = SystemClock.uptimeMillis() ;


    /**
     * Core and maximum both start at corePoolSize, so the pool begins fixed and only the resize
     * methods widen it. Once the bounded queue is full and every thread is busy, new tasks are
     * rejected. allowCoreThreadTimeOut lets even core threads exit after keepAliveTime without
     * work.
     */
    @SuppressWarnings({"NullableProblems", "ConstantConditions"})
    private AdaptiveThreadPool(int corePoolSize,
                               int maximumPoolSize,
                               long keepAliveTime,
                               @NonNull TimeUnit unit,
                               @NonNull BlockingQueue<Runnable> workQueue,
                               @NonNull ThreadFactory threadFactory,
                               @NonNull RejectedExecutionHandler handler,
                               int poolType) {
        super(corePoolSize, corePoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        this.poolType = poolType ;
        this.baseCorePoolSize = corePoolSize ;
        this.maxCorePoolSize = maximumPoolSize;
        this.adaptive = (corePoolSize != maximumPoolSize) ;
        allowCoreThreadTimeOut(true) ;
    }

    /**
     * Example on 4 CPUs: type 0 can grow from 2 to max(2, 4*2+1) = 9 threads with a 30 s
     * keep-alive, and type 1 from 2 to 4 with 15 s. Each pool's queue holds at most 256 waiting
     * tasks.
     */
    static AdaptiveThreadPool create(int type){
        switch (type){
            case 0:
                return new AdaptiveThreadPool(2 ,
                        Math.max(2 , (cpuCount << 1) + 1),
                        30L ,
                        TimeUnit.SECONDS ,
                        new LinkedBlockingQueue<Runnable>(256),
                        new PriorityThreadFactory(SchedulerConstants.DEFAULT_POOL_NAME, type),
                        rejectHandler , type) ;
            case 1:
                return new AdaptiveThreadPool(2 , Math.max(2 ,cpuCount) ,
                        15L , TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(256), new PriorityThreadFactory(SchedulerConstants.BACKGROUND_POOL_NAME, type), rejectHandler, type);
            case 2:
                return new AdaptiveThreadPool(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(256), new PriorityThreadFactory(SchedulerConstants.SERIAL_POOL_NAME, type), rejectHandler, type);
            case 3:
            case 4:
                throw new UnsupportedOperationException("can not create ThreadPoolExecutor for type " + type);
            default:
                return null;
        }
    }

    /**
     * Runs on the worker thread just before each task, so resizing is only decided when tasks
     * start; an idle pool is not shrunk here, though its threads still time out.
     */
    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        if (!adaptive) {
            return;
        }

        try {
            // Growth example with core 2: more than 4 queued tasks, (queued + active) / threads
            // above 3, and an environment load level under 15. Each such start bumps growCount,
            // and the third one (3 > 2) adds a thread.
            if(getQueue().size() > getCorePoolSize() * 2
                    && loadRatio() > 3
                    && EnvironmentManager.getInstance().getLoadLevel() < 15){
                int count = growCount.incrementAndGet() ;
                if(count > getCorePoolSize()){
                    growCorePool() ;
                    growCount.set(0) ;
                    shrinkCount.set(0) ;
                }
            }else if (getCorePoolSize() > baseCorePoolSize
                    && (SystemClock.uptimeMillis() - lastResizeTime > ADJUST_INTERVAL_MS)
                    && loadRatio() < 1) {
                int count = shrinkCount.incrementAndGet();
                if (count > getCorePoolSize()) {
                    shrinkCorePool();
                    growCount.set(0);
                    shrinkCount.set(0);
                }
            }
        } catch (Throwable e) {
            Timber.tag(SchedulerConstants.LOG_TAG).e(e.getMessage());
        }
    }

    SchedulerErrorReporter getMonitor() {
        return monitor;
    }

    /**
     * Queued plus active tasks per live thread; 2 queued and 2 active on 2 threads gives 2.0.
     */
    private float loadRatio(){
        return (float) (getQueue().size() + getActiveCount()) / getPoolSize() ;
    }

    private void growCorePool(){
        int size = getCorePoolSize() ;
        if(size < maxCorePoolSize && resizing.compareAndSet(false , true)){
            lastResizeTime = SystemClock.uptimeMillis() ;
            // The maximum is raised before the core because ThreadPoolExecutor can refuse a core
            // size above the current maximum.
            setMaximumPoolSize(size + 1);
            setCorePoolSize(size + 1) ;
            resizing.set(false) ;
        }
    }

    private void shrinkCorePool(){
        int size = getCorePoolSize() ;
        if(size > baseCorePoolSize && resizing.compareAndSet(false , true)){
            // The core is lowered before the maximum because setMaximumPoolSize throws
            // IllegalArgumentException when the new maximum is below the core size.
            setCorePoolSize(size - 1);
            setMaximumPoolSize(size - 1);
            resizing.set(false);
        }
    }

    /**
     * One shared instance serves every pool from create and the scheduled pool.
     */
    static class RejectedTaskHandler implements RejectedExecutionHandler{

        private RejectedTaskHandler(){}

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            Timber.tag(SchedulerConstants.LOG_TAG).e("Task " + r.toString() + " rejected from " + executor.toString());
            // The rejected task is not dropped: it runs on AsyncTask's shared executor. An
            // overload report with the queue contents and pool type follows, but only for
            // AdaptiveThreadPool executors, so rejections in the scheduled pool are logged without
            // a report.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
            AdaptiveThreadPool scheduler = executor instanceof AdaptiveThreadPool ? (AdaptiveThreadPool) executor : null ;
            if(scheduler != null){
                //noinspection ConstantConditions
                scheduler.getMonitor().report(SchedulerErrorReporter.TYPE_OVERLOAD , executor.getQueue().toString() , scheduler.poolType);
            }
        }
    }

    /**
     * Names threads "G" + pool name + "-" + a counter from 0 per factory, e.g. GDEFAULT-0. Type 1
     * gets BackgroundThread and every other type NormalThread, including the scheduled pool, which
     * uses type 0.
     */
    static class PriorityThreadFactory implements ThreadFactory {

        private final AtomicInteger threadNumber = new AtomicInteger(0);
        private final String namePrefix;
        private final int threadType ;

        PriorityThreadFactory(String poolName, int type) {
            namePrefix = "G" + poolName + "-";
            threadType = type ;
        }

        @SuppressWarnings("all")
        @Override
        public Thread newThread(Runnable r) {
            String name = namePrefix + threadNumber.getAndIncrement();
            Thread ret;
            if(threadType == 1){
                ret = new BackgroundThread(Thread.currentThread().getThreadGroup() ,r , name , STACK_SIZE) ;
            }else {
                ret = new NormalThread(Thread.currentThread().getThreadGroup() , r , name , STACK_SIZE) ;
            }
            if (ret.isDaemon()) { // 只允许非守护线程运行
                ret.setDaemon(false);
            }
            return ret;
        }

    }

    static class NormalThread extends Thread{

        public NormalThread(@Nullable ThreadGroup group, @Nullable Runnable target, @NonNull String name, long stackSize) {
            super(group, target, name, stackSize);
        }

        @Override
        public void run() {
            // Priority is set inside run because Process.setThreadPriority applies to the calling
            // thread, which is this worker once it starts.
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            super.run();
        }
    }

    static class BackgroundThread extends Thread{

        public BackgroundThread(@Nullable ThreadGroup group, @Nullable Runnable target, @NonNull String name, long stackSize) {
            super(group, target, name, stackSize);
        }

        @Override
        public void run() {
            // Background priority gives workers of the background pool a lower scheduling weight
            // than default-priority workers.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

    /**
     * Single-thread timer whose decorateTask wraps every scheduled task, so tasks fire on its
     * thread but execute on the owner pool.
     */
    static class ScheduledPool extends ScheduledThreadPoolExecutor{

        private final ThreadPoolExecutor owner ;

        private ScheduledPool(int corePoolSize, ThreadFactory threadFactory, RejectedExecutionHandler handler , ThreadPoolExecutor owner) {
            super(corePoolSize, threadFactory, handler);
            this.owner = owner ;
        }

        static ScheduledPool create(ThreadPoolExecutor owner){
            return new ScheduledPool(1 ,
                    new PriorityThreadFactory(SchedulerConstants.SCHEDULED_POOL_NAME, 0) ,
                    rejectHandler , owner) ;
        }

        @NonNull
        @Override
        protected <V> RunnableScheduledFuture<V> decorateTask(@NonNull Callable<V> callable, @NonNull RunnableScheduledFuture<V> task) {
            // Both decorateTask overloads wrap the scheduler's own task, so delays, ordering and
            // cancellation still come from it.
            return new ExecutorTaskFuture<>(task , owner);
        }

        @NonNull
        @Override
        protected <V> RunnableScheduledFuture<V> decorateTask(@NonNull Runnable runnable, @NonNull RunnableScheduledFuture<V> task) {
            return new ExecutorTaskFuture<>(task , owner);
        }
    }

    /**
     * 为了ScheduledExecutor统一调度，到期的任务均交给所属线程池执行
     */
    static class ExecutorTaskFuture<V> implements RunnableScheduledFuture<V>{

        private final RunnableScheduledFuture<V> delegate ;

        /**
         * A weak reference, so this wrapper does not keep the owner pool alive; once the pool is
         * collected, a due task does nothing.
         */
        private final WeakReference<ExecutorService> executorRef ;

        public ExecutorTaskFuture(RunnableScheduledFuture<V> delegate, ExecutorService executor) {
            this.delegate = delegate;
            this.executorRef = new WeakReference<>(executor);
        }

        @Override
        public boolean isPeriodic() {
            return delegate.isPeriodic();
        }

        @Override
        public long getDelay(TimeUnit timeUnit) {
            return delegate.getDelay(timeUnit);
        }

        @SuppressWarnings("NullableProblems")
        @Override
        public int compareTo(Delayed delayed) {
            return delegate.compareTo(delayed);
        }

        @Override
        public void run() {
            // Only the firing happens on the scheduler thread. delegate.run performs the task on
            // the owner pool and, for periodic tasks, queues the next run, so overload there goes
            // through that pool's rejection handler.
            if(executorRef.get() != null) {
                //noinspection NullableProblems
                executorRef.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        delegate.run();
                    }
                });
            }
        }
        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return delegate.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {
            return delegate.isCancelled();
        }

        @Override
        public boolean isDone() {
            return delegate.isDone();
        }

        @Override
        public V get() throws InterruptedException, ExecutionException {
            return delegate.get();
        }

        @Override
        public V get(long timeout, @SuppressWarnings("NullableProblems") TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
            return delegate.get(timeout, timeUnit);
        }
    }

}
