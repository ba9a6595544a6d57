/*
 * Runs an OkGo request over OkHttp and sends its results to the RequestPolicy hooks. prepareCache
 * fills in a default cache key and mode, loads a stored entry, and keeps it only if it is
 * unexpired and has both data and headers. execute creates the raw call once. enqueueCall then
 * sends it: it retries timeouts, turns 404 and 5xx replies into errors, and converts, caches and
 * reports the other bodies. The canceled flag is read by both execute and the retry path.
 */
package unnamed;

import android.graphics.Bitmap;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

public abstract class BaseCallback<T> implements RequestPolicy<T> {
    protected Call call;
    protected CacheEntity<T> cacheEntity;
    /**
     * Set by execute, so a second execute on the same instance throws.
     */
    protected boolean executed;
    //重试次数
    protected volatile int retryCount = 0;
    /**
     * Read each time a call is created, so a cancel that came earlier still cancels the new call.
     */
    protected volatile boolean canceled;
    protected ResponseCallback<T> callback;
    protected Request<T, ? extends Request> request;

    public BaseCallback(Request<T, ? extends Request> request) {
        this.request = request;
    }

    @Override
    public CacheEntity<T> prepareCache() {

        //构建缓存key
        if (request.getCacheKey() == null) {
            // The default key is the base URL with the URL params appended, so requests that
            // differ only in those params get separate entries.
            request.cacheKey(UrlUtils.createUrlFromParams(request.getBaseUrl(), request.getParams().urlParamsMap));
        }
        //构建缓存模式
        if (request.getCacheMode() == null) request.cacheMode(CacheMode.NO_CACHE);
        CacheMode cacheMode = request.getCacheMode();
        if (cacheMode != CacheMode.NO_CACHE) {
            //根据策略读取缓存
            cacheEntity = (CacheEntity<T>) CacheStore.getInstance().get(request.getCacheKey());
            CacheHeaderHelper.addCacheHeaders(request, cacheEntity, cacheMode);

            //判断缓存是否过期
            if (cacheEntity != null && cacheEntity.checkExpire(cacheMode, request.getCacheTime(), System.currentTimeMillis())) {
                cacheEntity.setExpire(true);
            }
        }

        //缓存无效：缓存不存在 或 缓存过期 或 数据为null 或 header为null
        if (cacheEntity == null || cacheEntity.isExpire() || cacheEntity.getData() == null || cacheEntity.getResponseHeaders() == null) {
            // An entry that is missing, expired, or lacks data or headers is dropped, so callers
            // get either null or a complete entry.
            cacheEntity = null;
        }
        return cacheEntity;
    }

    /**
     * 保存缓存数据
     */
    private void saveCache(Headers headers, T data) {
        if (request.getCacheMode() == CacheMode.NO_CACHE) {   //不需要缓存,直接返回
            return;
        }
        CacheEntity<T> cache = null;
        // Bitmap results are never written to the cache.
        if (data instanceof Bitmap) {
            return;
        } else {
            cache = CacheHeaderHelper.createCacheEntity(headers, data, request.getCacheMode(), request.getCacheKey());
        }
        // A null entry from the helper removes any older entry under the same key instead of
        // keeping it.
        if (cache == null) {  //可能因为一些原因没有保存，这里需要移除
            CacheStore.getInstance().remove(request.getCacheKey());
        } else {
            CacheStore.getInstance().replace(request.getCacheKey(), cache);  //需要缓存,保存缓存数据
        }
    }

    protected void runOnMainThread(Runnable runnable) {
        com.lzy.okgo.OkGo.getInstance().getDelivery().post(runnable);
    }

    /**
     * The call field must be set first, as execute does. The same Callback instance is reused for
     * every retry.
     */
    protected void enqueueCall() {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only timeouts are retried. With getRetryCount() of 2, the first two timeouts
                // retry and the third reports an error, for three attempts in all.
                if (e instanceof SocketTimeoutException && retryCount < request.getRetryCount()) {
                    retryCount++;
                    // An OkHttp Call runs only once, so each retry builds a fresh raw call and
                    // stores it in the field.
                    BaseCallback.this.call = request.getRawCall();
                    if (canceled) {
                        BaseCallback.this.call.cancel();
                    } else {
                        BaseCallback.this.call.enqueue(this);
                    }
                } else if (!call.isCanceled()) {
                    com.lzy.okgo.model.Response<T> error = com.lzy.okgo.model.Response.error(false, call, null, e);
                    onError(error);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //网络请求成功
                int responseCode = response.code();
                // A 404 or any 5xx is reported as a network error before handleResponse or the
                // converter see the body.
                if (responseCode == 404 || responseCode >= 500) {
                    com.lzy.okgo.model.Response<T> error = com.lzy.okgo.model.Response.error(false, call, response, HttpException.NET_ERROR());
                    onError(error);
                    return;
                }
                //预处理
                if (handleResponse(call, response)) return;

                //解析返回的结果
                try {
                    T data = request.getConverter().convertResponse(response);
                    // Conversion and cache saving both happen before onSuccess, and a Throwable
                    // from any of them is reported through onError.
                    saveCache(response.headers(), data);
                    com.lzy.okgo.model.Response<T> success = com.lzy.okgo.model.Response.success(false, data, call, response);
                    onSuccess(success);
                } catch (Throwable e) {
                    com.lzy.okgo.model.Response<T> failure = com.lzy.okgo.model.Response.error(false, call, response, e);
                    onError(failure);
                }
            }
        });
    }

    /**
     * Synchronized so that two threads can't both pass the executed check.
     */
    public synchronized Call execute() throws Throwable {
        if (executed) throw HttpException.COMMON("Already executed!");
        executed = true;
        call = request.getRawCall();
        if (canceled) call.cancel();
        return call;
    }

    /**
     * Hook called for non-error responses before conversion. Returning true stops conversion,
     * caching and reporting, and the default lets processing go on.
     */
    public boolean handleResponse(Call call, Response response) {
        return false;
    }
}
