/*
 * Two-button callback with one method per choice; neither carries data.
 */
package unnamed;

public interface ClickListener {
    void onConfirm();

    void onCancel();
}
