/*
 * One callback for network state changes. The meaning of the int state belongs to whoever calls
 * it.
 */
package unnamed;

public interface PageLifecycleListener {
    void onNetworkStateChanged(int state);
}
