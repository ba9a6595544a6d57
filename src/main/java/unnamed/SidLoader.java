/*
 * Each load sends one TAB_CONFIG request with the sid as its only parameter, and this object
 * serves as its own HTTP callback. A success reaches the DataCallback as data plus code, and a
 * failure as message plus code.
 */
package unnamed;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.bean.TabConfigList;

/**
 * Loads the user's tab config by sid (app/tabs) for the tool shell.
 */
public class SidLoader implements HttpClient.HttpCallback<TabConfigList> {
    private final DataCallback<TabConfigList> callback;

    public SidLoader(DataCallback<TabConfigList> callback) {
        this.callback = callback;
    }

    public void load(String sid) {
        new HttpClient().send(NetConfig.TAB_CONFIG, TabConfigList.class, this, "sid", sid);
    }

    @Override
    public void onSuccess(TabConfigList data, int code, String msg) {
        callback.onSuccess(data, code);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        callback.onFailure(msg, code);
    }
}
