package unnamed;

/**
 * Source that pushes values to the given subscriber and may throw.
 */
public interface OnSubscribe<T> {
    void subscribe(ScanCallback<T> subscriber) throws Exception;
}
