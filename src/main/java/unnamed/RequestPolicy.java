/*
 * Runs a request under one cache mode. prepareCache supplies the cached entry that runWithCache
 * uses, and results end in onSuccess or onError.
 */
package unnamed;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.model.Response;

/** How a request is run against the cache and the network (OkGo's cache policy contract). */
public interface RequestPolicy<T> {
    CacheEntity<T> prepareCache();

    void runWithCache(CacheEntity<T> cacheEntity, ResponseCallback<T> callback);

    void onSuccess(Response<T> success);

    void onError(Response<T> error);
}
