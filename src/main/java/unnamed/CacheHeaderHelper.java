/*
 * Converts between HTTP caching headers and CacheEntity objects. createCacheEntity computes a
 * local expiry only in DEFAULT mode, trying Cache-Control max-age first and then Expires.
 * addCacheHeaders later turns a cached entry's ETag and Last-Modified into If-None-Match and
 * If-Modified-Since, so the request becomes conditional.
 */
package unnamed;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.base.Request;

import java.util.Date;

import okhttp3.CacheControl;
import okhttp3.Headers;

/** HTTP cache headers: the expiry of a response to cache, and the revalidation headers of a cached one. */
public class CacheHeaderHelper {

    /** Returns null when, in DEFAULT mode, the server's headers allow no caching. */
    public static <T> CacheEntity<T> createCacheEntity(Headers headers, T data, CacheMode cacheMode, String cacheKey) {
        // Outside DEFAULT mode this start time is stored unchanged as the expiry.
        long localExpire = System.currentTimeMillis();
        if (cacheMode == CacheMode.DEFAULT) {
            CacheControl control = CacheControl.parse(headers);
            Date date = headers.getDate("Date");
            Date expires = headers.getDate("Expires");
            if (control.noCache() || control.noStore()) return null;
            if (control.maxAgeSeconds() > 0) {
                // max-age counts from the server's Date header when it is present, else from now.
                // Date 10:00:00 with max-age=60 expires at 10:01:00. The 1000L makes the product a
                // long.
                localExpire = (date != null ? date.getTime() : localExpire) + control.maxAgeSeconds() * 1000L;
            } else if (expires != null) {
                localExpire = expires.getTime();
            } else {
                // With neither max-age nor Expires, nothing is cached.
                return null;
            }
        }
        CacheEntity<T> entity = new CacheEntity<>();
        entity.setData(data);
        entity.setLocalExpire(localExpire);
        entity.setResponseHeaders(headers);
        return entity;
    }

    public static <T> void addCacheHeaders(Request<T, ?> request, CacheEntity<T> cacheEntity, CacheMode cacheMode) {
        // Only DEFAULT-mode entries that kept their response headers get validators.
        if (cacheEntity == null || cacheMode != CacheMode.DEFAULT || cacheEntity.getResponseHeaders() == null) return;
        String eTag = cacheEntity.getResponseHeaders().get("ETag");
        if (eTag != null) request.headers("If-None-Match", eTag);
        String lastModified = cacheEntity.getResponseHeaders().get("Last-Modified");
        if (lastModified != null) request.headers("If-Modified-Since", lastModified);
    }
}
