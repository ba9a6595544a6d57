/*
 * Claims the task gold for a home task once its reward video has finished, and passes the result
 * to a DataCallback. The task id is sent in the type field. Every error, server or transport, goes
 * to onFailure with its code.
 */
package unnamed;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.bean.RewardVideoBean;

/**
 * Claims the gold of a home task after its reward video.
 */
public class HomeRewardVideoModel implements HttpClient.HttpCallback<RewardVideoBean> {
    private final DataCallback<RewardVideoBean> callback;

    public HomeRewardVideoModel(DataCallback<RewardVideoBean> callback) {
        this.callback = callback;
    }

    public void requestReward(String sid, String taskId) {
        new HttpClient().send(NetConfig.TASK_GOLD, RewardVideoBean.class, this, "sid", sid, "type", taskId);
    }

    @Override
    public void onSuccess(RewardVideoBean data, int code, String msg) {
        callback.onSuccess(data, code);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        callback.onFailure(msg, code);
    }
}
