/*
 * Sends one gold claim per request call and forwards the gold, or the error message, to the
 * HomeFragmentCallback. cancel drops the request in flight, and detach drops any later answer.
 */
package unnamed;

import android.os.Bundle;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.bean.GoldBean;

/**
 * Claims the gold of a watched ad task (its code) for the user; the result goes to the callback.
 */
public class RequestPresenter implements HttpClient.HttpCallback<GoldBean> {
    private HomeFragmentCallback callback;
    private final HttpClient client = new HttpClient();

    public RequestPresenter(HomeFragmentCallback callback) {
        this.callback = callback;
    }

    public void request(String sid, String code) {
        // The ad task code goes out as task_id, together with the session id.
        client.send(NetConfig.AD_TASK_GOLD, GoldBean.class, this, "sid", sid, "task_id", code);
    }

    @Override
    public void onSuccess(GoldBean data, int code, String msg) {
        if (callback != null) {
            // The message shown comes from the GoldBean body, not from the response's msg.
            callback.onFetchGoldSuccess(data.getGold(), data.getMsg());
        }
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (callback != null) {
            callback.onFetchGoldFail(msg);
        }
    }

    /**
     * Nothing is restored, and the pending claim is not resent after re-creation.
     */
    public void restoreState(Bundle state) {
    }

    public void cancel() {
        client.cancel();
    }

    public void detach() {
        // With the callback gone, an answer that still arrives is ignored.
        callback = null;
    }
}
