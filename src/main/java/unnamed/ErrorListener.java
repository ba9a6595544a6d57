/*
 * Error-view callback: a reload request, and a message to show as a hint.
 */
package unnamed;

public interface ErrorListener {
    void onReload();

    void onHint(String msg);
}
