package unnamed;

/** A task for the network layer's priority thread pool. */
interface PriorityTask extends Runnable {
}
