/*
 * Sends a task-gold claim with six form values and hands the outcome to a HomeFragmentCallback. It
 * is its own HTTP callback: each fetchGold uses a new client, and results come back through
 * onSuccess or onError.
 */
package unnamed;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.bean.TaskGoldBean;

/**
 * Claims the gold of a task type from the server; success passes the gold and the did that lets it be doubled.
 */
public class GoldDialogPresenter implements HttpClient.HttpCallback<TaskGoldBean> {
    private final HomeFragmentCallback callback;

    public GoldDialogPresenter(HomeFragmentCallback callback) {
        this.callback = callback;
    }

    public void fetchGold(String sid, String type, String extraId, String action, String taskId, String pkgName) {
        new HttpClient().send(NetConfig.TASK_GOLD, TaskGoldBean.class, this, "sid", sid, "type", type,
                "extra_id", extraId, "action", action, "task_id", taskId, "pkg_name", pkgName);
    }

    @Override
    public void onSuccess(TaskGoldBean data, int code, String msg) {
        // The did is passed in the callback's msg parameter, next to the gold granted.
        callback.onFetchGoldSuccess(data.getGold(), data.getDid());
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        // Server and transport errors are not told apart; only the message text is passed on.
        callback.onFetchGoldFail(msg);
    }
}
