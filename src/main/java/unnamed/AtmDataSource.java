/*
 * Connects HttpClient to AtmModel. requestData sends the sid to NetConfig.ATM_DAY, and every
 * outcome, whether a server error or not, is passed on as onDataReceived or onFailed.
 */
package unnamed;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.bean.DayAtmBean;

/**
 * Loads today's ATM data for AtmModel.
 */
public class AtmDataSource implements HttpClient.HttpCallback<DayAtmBean> {
    private final HttpClient client = new HttpClient();
    private final AtmModel model;

    public AtmDataSource(AtmModel model) {
        this.model = model;
    }

    public void requestData(String sid) {
        client.send(NetConfig.ATM_DAY, DayAtmBean.class, this, "sid", sid);
    }

    public void release() {
        client.cancel();
    }

    @Override
    public void onSuccess(DayAtmBean data, int code, String msg) {
        model.onDataReceived(data);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        // Both kinds of failure reach the model the same way, as the message and the code.
        model.onFailed(msg, code);
    }
}
