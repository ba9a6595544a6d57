/*
 * Each loadAd call sends one AD_TASK_GOLD request that carries the stored sid and the given task
 * id, and this object serves as its own HTTP callback. A success forwards the gold and the
 * server's message to the HomeFragmentCallback, while any failure forwards only the message.
 */
package unnamed;

import android.app.Activity;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.bean.GoldBean;
import com.garrilix.wifi.utils.SharedPreferencesUtils;

/**
 * 广告任务金币: after an ad task (H5 ad) was viewed, asks the server for its gold and reports it to the callback.
 */
public class RewardAdHelper implements HttpClient.HttpCallback<GoldBean> {
    private final Activity activity;
    private final HomeFragmentCallback callback;

    public RewardAdHelper(Activity activity, HomeFragmentCallback callback, FeedAdManager.AdListener adListener) {
        this.activity = activity;
        this.callback = callback;
    }

    public void loadAd(String taskId) {
        new HttpClient().send(NetConfig.AD_TASK_GOLD, GoldBean.class, this,
                "sid", SharedPreferencesUtils.getString("sid", activity), "task_id", taskId);
    }

    @Override
    public void onSuccess(GoldBean data, int code, String msg) {
        callback.onFetchGoldSuccess(data.getGold(), data.getMsg());
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        // serverError and code are dropped here, so the callback cannot tell a network failure
        // from a server refusal.
        callback.onFetchGoldFail(msg);
    }
}
