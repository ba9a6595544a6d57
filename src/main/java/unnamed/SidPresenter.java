package unnamed;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.bean.TabConfigList;

/**
 * Reports the sid to the server (app/tabs) and hands the user's tab config to the reward shell.
 */
public class SidPresenter implements HttpClient.HttpCallback<TabConfigList> {
    private final RequestCallback<TabConfigList> callback;

    public SidPresenter(RequestCallback<TabConfigList> callback) {
        this.callback = callback;
    }

    public void report(String sid) {
        new HttpClient().send(NetConfig.TAB_CONFIG, TabConfigList.class, this, "sid", sid);
    }

    @Override
    public void onSuccess(TabConfigList data, int code, String msg) {
        callback.onSuccess(data, code);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        callback.onError(msg, code);
    }
}
