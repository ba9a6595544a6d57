/*
 * Exactly one of these runs per button click in the share dialog.
 */
package unnamed;

public interface ShareClickListener {
    void onClose();

    void onShare();
}
