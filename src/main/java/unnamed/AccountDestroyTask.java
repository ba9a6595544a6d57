/*
 * Works as a one-shot request object. execute sends the sid to NetConfig.LOGOUT, and the
 * HttpClient answers through this object's own callback methods.
 */
package unnamed;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;

/**
 * Destroys the account on the server: any answer goes to onResult with its code and message, a transport
 * failure to onFailure.
 */
public class AccountDestroyTask implements HttpClient.HttpCallback<Object> {
    private final HttpClient client = new HttpClient();
    private final WechatBindCallback callback;

    public AccountDestroyTask(WechatBindCallback callback) {
        this.callback = callback;
    }

    public void execute(String sid) {
        client.send(NetConfig.LOGOUT, Object.class, this, "sid", sid);
    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
        callback.onResult(code, msg);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        // A server error still carries a code and message, so it is reported like an answer. Only
        // other failures reach onFailure, and they carry just the message.
        if (serverError) {
            callback.onResult(code, msg);
        } else {
            callback.onFailure(msg);
        }
    }
}
