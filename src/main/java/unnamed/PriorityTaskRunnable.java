package unnamed;

import anet.channel.thread.ThreadPoolExecutorFactory;

/**
 * Submits the wrapped task to the high-priority thread pool.
 */
class PriorityTaskRunnable implements Runnable{
    final PriorityTask task;

    PriorityTaskRunnable(PriorityTask task){
        this.task=task;
    }

    @Override
    public void run() {
        // Running this only queues the task at high priority; it does not execute it on the
        // calling thread.
        ThreadPoolExecutorFactory.submitPriorityTask(this.task, ThreadPoolExecutorFactory.Priority.HIGH);
    }
}
