/*
 * Sets up RxJava schedulers once, in the static initializer, each supplied through a Callable
 * whose holder class creates the scheduler only when the Callable is first called.
 * SchedulerHooks.initScheduler turns each supplier into a Scheduler. The new-thread result is
 * discarded, and only the single, computation and io schedulers are kept. The public getters pass
 * the stored scheduler through SchedulerHooks.onScheduler on every call, so that hook decides what
 * callers actually receive.
 */
package unnamed;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;

public final class SchedulerHolder
{

    static final Scheduler singleScheduler;
    static final Scheduler computationScheduler;
    static final Scheduler ioScheduler;

    // 初始化各调度器
    static
    {
        SchedulerHooks.initScheduler(new NewThreadSupplier());
        singleScheduler = SchedulerHooks.initScheduler(new SingleSupplier());
        computationScheduler = SchedulerHooks.initScheduler(new ComputationSupplier());
        // Only forces the shared trampoline instance to be obtained; its return value is not kept.
        io.reactivex.internal.schedulers.TrampolineScheduler.instance();
        ioScheduler = SchedulerHooks.initScheduler(new IoSupplier());
    }

    /**
     * Each supplier and holder pair defers construction: under Java's class-initialization rules,
     * the holder's static field is created the first time call() touches the holder class, and
     * only once.
     */
    static final class NewThreadSupplier implements Callable<Scheduler>
    {
        @Override
        public Scheduler call() throws Exception
        {
            return NewThreadSchedulerHolder.INSTANCE;
        }
    }

    static final class NewThreadSchedulerHolder
    {
        static final Scheduler INSTANCE = new io.reactivex.internal.schedulers.NewThreadScheduler();
    }

    static final class SingleSupplier implements Callable<Scheduler>
    {

        @Override
        public Scheduler call() throws Exception
        {
            return SingleSchedulerHolder.INSTANCE;
        }
    }

    static final class SingleSchedulerHolder
    {
        static final Scheduler INSTANCE = new io.reactivex.internal.schedulers.SingleScheduler();
    }

    static final class ComputationSupplier implements Callable<Scheduler>
    {

        @Override
        public Scheduler call() throws Exception
        {
            return ComputationSchedulerHolder.INSTANCE;
        }
    }

    static final class ComputationSchedulerHolder
    {
        static final Scheduler INSTANCE = new io.reactivex.internal.schedulers.ComputationScheduler();
    }

    static final class IoSupplier implements Callable<Scheduler>
    {

        @Override
        public Scheduler call() throws Exception
        {
            return IoSchedulerHolder.INSTANCE;
        }
    }

    static final class IoSchedulerHolder
    {
        static final Scheduler INSTANCE = new io.reactivex.internal.schedulers.IoScheduler();
    }

    public static Scheduler getComputationScheduler()
    {
        return SchedulerHooks.onScheduler(computationScheduler);
    }

    public static Scheduler getSingleScheduler()
    {
        return SchedulerHooks.onScheduler(singleScheduler);
    }

    public static Scheduler getIoScheduler()
    {
        return SchedulerHooks.onScheduler(ioScheduler);
    }

}
