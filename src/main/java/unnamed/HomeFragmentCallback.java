package unnamed;

/**
 * Result of a gold fetch: the gold granted with its message (did or task title), or the error text.
 */
public interface HomeFragmentCallback {
    void onFetchGoldSuccess(int gold, String msg);

    void onFetchGoldFail(String errMsg);
}
