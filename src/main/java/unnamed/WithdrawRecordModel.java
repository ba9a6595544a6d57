/*
 * Fetches one page of withdrawal records for a sid and passes the resulting list to the caller's
 * DataCallback. The model is itself the HTTP callback, so the answer to send comes back through
 * onSuccess or onError here, and each is forwarded with its code.
 */
package unnamed;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.bean.CzjlInfo;

import java.util.List;

/**
 * Loads one page of the withdrawal records.
 */
public class WithdrawRecordModel implements HttpClient.HttpCallback<WithdrawRecordModel.Page> {
    private final HttpClient client = new HttpClient();
    private final DataCallback<List<CzjlInfo>> callback;

    static class Page {
        List<CzjlInfo> list;
    }

    public WithdrawRecordModel(DataCallback<List<CzjlInfo>> callback) {
        this.callback = callback;
    }

    public void requestData(String sid, String page) {
        client.send(NetConfig.WITHDRAW_RECORDS, Page.class, this, "sid", sid, "page", page);
    }

    @Override
    public void onSuccess(Page data, int code, String msg) {
        // A response with no body reaches the caller as a null list plus the code, so callers must
        // handle null as well as an empty list.
        callback.onSuccess(data == null ? null : data.list, code);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        callback.onFailure(msg, code);
    }
}
