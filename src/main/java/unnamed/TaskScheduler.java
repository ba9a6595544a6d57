/*
 * Each post creates a new main-looper Handler and keeps no reference to it, so a posted task
 * cannot be removed later.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * post/postDelayed run on the main thread; execute runs on the background pool of TaskExecutor.
 */
public class TaskScheduler {

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    public static void execute(Runnable task) {
        TaskExecutor.execute(task);
    }
}
