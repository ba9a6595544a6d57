// Stand-in for the OkGo library: only the members this app calls.
package com.lzy.okgo.cache;

import okhttp3.Headers;

public class CacheEntity<T> {
    public static final long CACHE_NEVER_EXPIRE = -1;
    private long localExpire;
    private Headers responseHeaders;
    private T data;
    private boolean isExpire;

    public boolean checkExpire(CacheMode cacheMode, long cacheTime, long baseTime) {
        if (cacheMode == CacheMode.DEFAULT) return localExpire < baseTime;
        if (cacheTime == CACHE_NEVER_EXPIRE) return false;
        return localExpire + cacheTime < baseTime;
    }

    public void setLocalExpire(long localExpire) {
        this.localExpire = localExpire;
    }

    public Headers getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Headers responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isExpire() {
        return isExpire;
    }

    public void setExpire(boolean expire) {
        isExpire = expire;
    }
}
