/*
 * Adds a HashMap index from each key to its list node on top of IterableMap. Key lookups then
 * avoid the linear scan, while insertion order and iterator updates stay with the base list.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class IterableHashMap<K, V> extends IterableMap<K, V> {

    private HashMap<K, Node<K, V>> map = new HashMap<>();

    @Override
    protected Node<K, V> get(K k) {
        return map.get(k);
    }

    @Override
    public V putIfAbsent(@NonNull K key, @NonNull V v) {
        Node<K, V> current = get(key);
        if (current != null) {
            return current.value;
        }
        map.put(key, put(key, v));
        return null;
    }

    @Override
    public V remove(@NonNull K key) {
        // super.remove finds the node through the overridden get, so the index entry must still
        // exist at this point. Dropping it first would leave the node in the list.
        V removed = super.remove(key);
        map.remove(key);
        return removed;
    }

    public boolean contains(K key) {
        return map.containsKey(key);
    }

    /**
     * Returns the entry added just before the one stored for the given key.
     */
    public Map.Entry<K, V> entryFor(K key) {
        if (contains(key)) {
            return map.get(key).previous;
        }
        return null;
    }
}
