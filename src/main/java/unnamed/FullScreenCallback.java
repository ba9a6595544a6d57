/*
 * Hooks for a confirm action and for closing a full-screen video.
 */
package unnamed;

public interface FullScreenCallback {
    void onConfirm();

    void onVideoClosed();
}
