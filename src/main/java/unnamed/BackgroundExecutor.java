/*
 * Hands out one lazily created, process-wide thread pool for background work. getExecutor builds
 * it on first call under the class lock and returns the same instance afterwards. The pool is
 * sized from the CPU count and backed by a shared unbounded queue. Its threads come from
 * NamedThreadFactory, which gives each thread a numbered, non-daemon, normal-priority identity.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BackgroundExecutor {

    /**
     * Null until the first getExecutor call, then reused for every later call.
     */
    private static ExecutorService executor;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 CPUs: core size 5, max size 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Unbounded queue, so tasks wait here instead of making the pool grow past CORE_POOL_SIZE. The
     * discard policy acts only when the queue rejects a task.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

    /**
     * 创建一个线程池
     * CorePoolSize = CPU_COUNT + 1;
     * MaxPoolSize = 2 * CPU_COUNT + 1;
     */
    private static ExecutorService createExecutor() {
        // Threads above the core size are ended after 1 second idle.
        return new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L,
                TimeUnit.SECONDS, workQueue, new NamedThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * 获取executor实例
     */
    public synchronized static ExecutorService getExecutor() {
        // Checked inside the synchronized method, so concurrent first callers still share one
        // executor.
        if (executor == null) {
            executor = createExecutor();
        }
        return executor;
    }

    static class NamedThreadFactory implements ThreadFactory {
        /**
         * Static counters are shared by every factory; threadCounter counts per factory. Names
         * look like "pool-1-thread-3-threadTotal-3".
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;

        private static final AtomicInteger totalCounter = new AtomicInteger(1);
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        private final String namePrefix;

        NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, else the creating
            // thread's group.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the stack size to the JVM default.
            Thread t = new Thread(group, r, namePrefix + threadCounter.getAndIncrement() + "-threadTotal-" + totalCounter.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from their creator, so both are reset
            // here.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
