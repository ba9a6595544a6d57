/*
 * Generic result callback: the data with its code, or an error message with its code.
 */
package unnamed;

public interface RequestCallback<T> {
    void onSuccess(T data, int code);

    void onError(String msg, int code);
}
