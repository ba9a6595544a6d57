/*
 * Forwards an OkGo request's lifecycle to a user ResponseCallback, always hopping to the main
 * thread before calling it. runWithCache stores the callback in the inherited field, then on the
 * main thread calls onStart, executes the request and enqueues the call; results later come back
 * through onSuccess or onError, each followed by onFinish. handleResponse intercepts a 304 and
 * answers it from the cacheEntity field instead of a network body.
 */
package unnamed;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.exception.CacheException;
import com.lzy.okgo.request.base.Request;

import okhttp3.Call;
import okhttp3.Response;

/** 请求回调代理，在主线程把请求结果转发到用户注册的ResponseCallback中。 */
public class CacheRequestCallback<T> extends BaseCallback<T> {

    public CacheRequestCallback(Request<T, ? extends Request> wrapRequestBase) {
        super(wrapRequestBase);
    }

    /** 在主线程转发给用户注册的回调 */
    @Override
    public void onSuccess(final com.lzy.okgo.model.Response<T> result) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);      //用户回调
                callback.onFinish();
            }
        });
    }

    /** 回调onStart后执行请求，执行失败时把错误交给回调 */
    @Override
    public void runWithCache(CacheEntity<T> cacheEntity, ResponseCallback<T> proxyRequestCallback) {
        // Stored before the runnable is posted because onSuccess, onError and handleResponse all
        // read this field when delivering results.
        this.callback = proxyRequestCallback;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart(request);
                try {
                    execute();
                } catch (Throwable e) {
                    // A throw from execute() is delivered through onError as an error Response.
                    // enqueueCall is then skipped.
                    com.lzy.okgo.model.Response<T> result = com.lzy.okgo.model.Response.error(false, call, null, e);
                    callback.onError(result);
                    return;
                }
                // Reached only when execute() returned normally, so the call is enqueued after
                // onStart has run on the main thread.
                enqueueCall();
            }
        });
    }

    @Override
    public void onError(final com.lzy.okgo.model.Response<T> result) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(result);      //用户回调
                callback.onFinish();
            }
        });
    }

    /** 304缓存返回*/
    @Override
    public boolean handleResponse(Call call, Response response) {
        // Any status but 304 returns false without scheduling a callback.
        if (response.code() != 304) {
            return false;
        } else {
            CacheEntity<T> cacheEntity = this.cacheEntity;
            // A 304 with no cached entry becomes an error Response (NON_AND_304), delivered
            // through onError.
            if (cacheEntity == null) {
                final com.lzy.okgo.model.Response<T> result = com.lzy.okgo.model.Response.error(true, call, response,
                        CacheException.NON_AND_304(request.getCacheKey()));
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(result);      //用户回调
                        callback.onFinish();
                    }
                });
            } else {
                // The success is flagged as from cache, carries the stored data with the live call
                // and 304 response, and goes to onCacheSuccess rather than onSuccess.
                final com.lzy.okgo.model.Response<T> result = com.lzy.okgo.model.Response.success(true, cacheEntity.getData(), call, response);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCacheSuccess(result);        //用户回调
                        callback.onFinish();
                    }
                });
            }
            // Both 304 branches return true after scheduling their callback and onFinish.
            return true;
        }
    }
}
