package unnamed;

/**
 * A task handed to TaskScheduler.
 */
public abstract class DelayedTask implements Runnable {
}
