/*
 * Callback for a chosen item of type T, with the request type that asked for it.
 */
package unnamed;

public interface ItemCallback<T> {
    void onItemSelected(T item, int requestType);
}
