/*
 * Generic result callback: data with a code on success, a message with a code on failure.
 */
package unnamed;

public interface DataCallback<T> {
    void onSuccess(T data, int code);

    void onFailure(String msg, int code);
}
