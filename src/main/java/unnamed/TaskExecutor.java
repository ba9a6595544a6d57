/*
 * Runs tasks on a background executor obtained from BackgroundExecutor, either at once or after a
 * delay. Delayed tasks are posted to a handler on a lazily created HandlerThread. That handler's
 * dispatchMessage hands each callback to the same executor instead of running it, so its thread
 * only keeps time. Posted messages that carry no callback are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;

/**
 * 提供异步任务执行能力
 */
public class TaskExecutor {

    private final static ExecutorService executor = BackgroundExecutor.getExecutor();

    private static ExecutorHandler handler;

    /**
     * Locking on the class ensures that only one HandlerThread is ever started, even when several
     * threads make their first delayed call at once.
     */
    private static void ensureHandler() {
        synchronized (TaskExecutor.class) {
            if (handler == null) {
                HandlerThread thread = new HandlerThread("TExecutorInternal_handlerThread");
                thread.start();
                handler = new ExecutorHandler(thread.getLooper());
            }
        }
    }

    /**
     * 延迟执行
     *
     * @see TaskExecutor#execute(Runnable)
     */
    public static void executeDelayed(Runnable runnable, long delayTime) {
        ensureHandler();
        // After the delay, the task runs on the executor, not on the handler thread.
        handler.postDelayed(runnable, delayTime);
    }

    /**
     * 提供异步执行能力
     *
     * @see TaskExecutor#executeDelayed(Runnable, long)
     */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    static class ExecutorHandler extends Handler {

        public ExecutorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (msg.getCallback() != null) {
                // Callback-less messages fall through and are never handled.
                executor.execute(msg.getCallback());
            }
        }
    }
}
