/*
 * Holds one static CookieStore slot, volatile so a store set on one thread is seen by others, plus
 * the fixed key a store is created under.
 */
package unnamed;

/** Cookie storage of the network layer; CookieStoreInitTask creates the store under the storage key. */
class CookieManager {
    static volatile CookieStore cookieStore;

    static String getStorageKey() {
        return "anet.CookieManager";
    }

    static class CookieStore {
        final String key;

        CookieStore(String key) {
            this.key = key;
        }
    }
}
