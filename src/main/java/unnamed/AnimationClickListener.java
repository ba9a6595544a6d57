/*
 * Single-method callback interface whose implementers react when a confirm action fires.
 */
package unnamed;

public interface AnimationClickListener {

    void onConfirm();
}
