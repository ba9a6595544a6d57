/*
 * Pushes one result or error into an RxJava SingleEmitter, and may throw.
 */
package unnamed;

import io.reactivex.SingleEmitter;

public interface OnSubscribe<T> {
    void subscribe(SingleEmitter<T> subscriber) throws Exception;
}
