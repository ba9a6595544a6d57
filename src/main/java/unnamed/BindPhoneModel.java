/*
 * Sends a bind-phone request through its own HttpClient and relays the outcome to a DataCallback.
 * Success forwards the data and code; failure forwards the message and code.
 */
package unnamed;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;

/**
 * Binds a phone number to the account (the verification that the tiers asking for a phone need).
 */
public class BindPhoneModel implements HttpClient.HttpCallback<Object> {
    private final HttpClient client = new HttpClient();
    private final DataCallback callback;

    public BindPhoneModel(DataCallback callback) {
        this.callback = callback;
    }

    public void bind(String sid, String phone) {
        // The arguments after the callback are passed as alternating names and values.
        client.send(NetConfig.BIND_PHONE, Object.class, this, "sid", sid, "phone", phone);
    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
        callback.onSuccess(data, code);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        // The serverError flag is not passed on, so the callback gets the same failure call for
        // every kind of error.
        callback.onFailure(msg, code);
    }
}
