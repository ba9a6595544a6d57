/*
 * Fetches the tool list as a WiFiTextBean array for a sid and relays it as a List through an
 * untyped DataCallback.
 */
package unnamed;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.bean.WiFiTextBean;

import java.util.Arrays;

/**
 * Loads the WiFi tab's tool list (List of WiFiTextBean by position) for a sid.
 */
public class TaskRequest implements HttpClient.HttpCallback<WiFiTextBean[]> {
    private final DataCallback callback;
    private final HttpClient client = new HttpClient();

    public TaskRequest(DataCallback callback) {
        this.callback = callback;
    }

    public void execute(String sid) {
        client.send(NetConfig.WIFI_TOOLS, WiFiTextBean[].class, this, "sid", sid);
    }

    @Override
    public void onSuccess(WiFiTextBean[] data, int code, String msg) {
        // A null array stays null instead of becoming an empty list. Arrays.asList wraps the
        // array, so the list cannot change size.
        callback.onSuccess(data == null ? null : Arrays.asList(data), code);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        callback.onFailure(msg, code);
    }
}
