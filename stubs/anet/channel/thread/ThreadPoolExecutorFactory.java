// Stand-in for the Alibaba network SDK (push stack) thread pools: only the members this app calls.
package anet.channel.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolExecutorFactory {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static Future<?> submitPriorityTask(Runnable task, int priority) {
        return executor.submit(task);
    }

    public static class Priority {
        public static int HIGH = 0;
    }
}
