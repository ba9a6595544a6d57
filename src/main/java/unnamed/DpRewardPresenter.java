package unnamed;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.garrilix.AppApplication;
import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.bean.DpRewardData;
import com.garrilix.wifi.view.DpRewardView;

/**
 * One reading-reward floating view for the app: shows/hides it and asks the server for the reward of a read item (aid).
 */
public class DpRewardPresenter implements DpRewardCallback {
    private static DpRewardPresenter instance;
    private final DpRewardView view;
    private final HttpClient client = new HttpClient();

    private DpRewardPresenter(Activity activity) {
        view = new DpRewardView(activity, null);
        view.initView(null);
    }

    public static DpRewardPresenter getInstance(Activity activity) {
        if (instance == null) {
            instance = new DpRewardPresenter(activity);
        }
        return instance;
    }

    /**
     * RewardViewListener has no members, so nothing is reported back.
     */
    public void setCallback(RewardViewListener callback) {
    }

    public void showView(FragmentActivity activity) {
        view.showView(activity);
    }

    public void dismissView() {
        view.hideView();
    }

    public void hideView() {
        view.hideView();
    }

    public void reset() {
        view.resetView();
    }

    public void handleAid(final String aid) {
        client.send(NetConfig.DP_REWARD, DpRewardData.class, new HttpClient.HttpCallback<DpRewardData>() {
            @Override
            public void onSuccess(DpRewardData data, int code, String msg) {
                DpRewardPresenter.this.onSuccess(data, aid);
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                DpRewardPresenter.this.onError(msg);
            }
        }, "sid", AppApplication.getSessionId(), "aid", aid);
    }

    @Override
    public void onSuccess(DpRewardData data, String tag) {
        view.onFetchSuccess(data, tag);
        if (!data.isFinish()) {
            view.showResultDialog();
        }
    }

    @Override
    public void onError(String msg) {
        view.onFetchFail(msg);
    }

    public void stop() {
        client.cancel();
        view.onDestroy();
        instance = null;
    }
}
