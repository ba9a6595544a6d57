/*
 * An abstract base that joins OkGo's Converter contract, which turns a raw response into T, with
 * five hooks a subclass must implement: start, network success, cache success, error and finish.
 */
package unnamed;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/** The user callback of an OkGo request: converts the raw response and receives the results on the main thread. */
public abstract class ResponseCallback<T> implements Converter<T> {
    public abstract void onStart(Request<T, ? extends Request> request);

    public abstract void onSuccess(Response<T> response);

    public abstract void onCacheSuccess(Response<T> response);

    public abstract void onError(Response<T> response);

    public abstract void onFinish();
}
