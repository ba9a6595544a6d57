/*
 * Applies optional RxJava scheduler hooks held in two volatile static fields. onScheduler swaps a
 * ready Scheduler for the hook's result, and initScheduler builds one from a Callable, through the
 * callable hook if set or by calling it directly; a null result on either Callable route is
 * rejected with a NullPointerException.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

public final class SchedulerHooks {

private static volatile Function<Scheduler, Scheduler> schedulerHook;

private static volatile Function<Callable<Scheduler>, Scheduler> onCallableHook;


    /**
     * Without a hook the scheduler passed in is returned; otherwise the hook's result.
     */
    public static Scheduler onScheduler(Scheduler defaultScheduler) {
        Objects.requireNonNull(defaultScheduler, "scheduler == null");
        // The volatile field is read once into a local so the null check and the call use the same
        // hook.
        Function<Scheduler, Scheduler> f = schedulerHook;
        if (f == null) {
            return defaultScheduler;
        }
        return applyHook(f, defaultScheduler);
    }

    /** Runs the hook and hands back its result. */
     static <T, R> R applyHook(Function<T, R> f, T o) {
        try {
            return f.apply(o);
        } catch (Throwable ex) {
            // Exceptions.propagate rethrows runtime exceptions and errors as they are and wraps
            // checked ones in a RuntimeException.
            throw Exceptions.propagate(ex);
        }
    }

    static Scheduler applyCallableHook(Function<Callable<Scheduler>, Scheduler> f, Callable<Scheduler> value) {
        Scheduler defaultScheduler = applyHook(f, value);
        return Objects.requireNonNull(defaultScheduler, "Scheduler Callable returned null");
    }

    static Scheduler getScheduler(Callable<Scheduler> s){
        try {
            return Objects.requireNonNull(s.call(), "Scheduler Callable returned null");
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    public static Scheduler initScheduler(Callable<Scheduler> defaultScheduler) {
        Objects.requireNonNull(defaultScheduler, "scheduler == null");
        Function<Callable<Scheduler>, Scheduler> f = onCallableHook;
        if (f == null) {
            return getScheduler(defaultScheduler);
        }
        return applyCallableHook(f,defaultScheduler);
    }
}
