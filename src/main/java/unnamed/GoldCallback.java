package unnamed;

/**
 * Gold results reported to the home net-speed list.
 */
public interface GoldCallback extends HomeFragmentCallback {
}
