/*
 * Process-wide singleton map from cache key to CacheEntity, held only in memory. ConcurrentHashMap
 * lets threads read and write without extra locking, and it rejects null keys and values.
 */
package unnamed;

import com.lzy.okgo.cache.CacheEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Cached responses by cache key, kept in memory. */
public class CacheStore {
    private static final CacheStore INSTANCE = new CacheStore();
    private final Map<String, CacheEntity<?>> entries = new ConcurrentHashMap<>();

    public static CacheStore getInstance() {
        return INSTANCE;
    }

    public CacheEntity<?> get(String key) {
        return entries.get(key);
    }

    public void replace(String key, CacheEntity<?> entity) {
        // Overwrites any entry under the same key.
        entries.put(key, entity);
    }

    public void remove(String key) {
        entries.remove(key);
    }
}
