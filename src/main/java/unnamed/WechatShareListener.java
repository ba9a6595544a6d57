/*
 * Single-method callback; onShare takes no arguments and returns nothing.
 */
package unnamed;

public interface WechatShareListener {
    void onShare();
}
