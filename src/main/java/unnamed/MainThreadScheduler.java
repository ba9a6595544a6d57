/*
 * Gives one shared RxJava Scheduler whose tasks are posted to the main looper. Code that observes
 * on it touches views on the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava scheduler that runs its work on the main looper.
 */
public final class MainThreadScheduler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * HANDLER::post serves as the Executor, so each task is queued on the main thread rather than
     * run inline, even when scheduled from the main thread.
     */
    private static final Scheduler INSTANCE = Schedulers.from(HANDLER::post);

    public static Scheduler getInstance() {
        return INSTANCE;
    }
}
