/*
 * Sends the sign-in and charging-reward claims for the battery page over one shared HttpClient and
 * reports each result to BatteryChangePresenter. Failures carry a request number, 1 for sign-in
 * and 2 for charging, so the presenter can tell them apart. onDestroy and onDestroyView both
 * cancel the client.
 */
package unnamed;

import android.os.Bundle;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.bean.PowerUpRewardBean;
import com.garrilix.wifi.bean.SignRewardBean;

/**
 * The claims made after the battery page's reward video: today's sign-in (by its day) and the charging reward (the
 * gold shown on the battery). Results go back to the page presenter.
 */
public class HomeSignPresenter {
    private final BatteryChangePresenter presenter;
    private final HttpClient client = new HttpClient();

    public HomeSignPresenter(BatteryChangePresenter presenter) {
        this.presenter = presenter;
    }

    public void saveDay(String sid, String day) {
        client.send(NetConfig.SIGN_IN, SignRewardBean.class, new HttpClient.HttpCallback<SignRewardBean>() {
            @Override
            public void onSuccess(SignRewardBean data, int code, String msg) {
                presenter.showSignReward(data);
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                // 1 marks a failed sign-in claim.
                presenter.onRequestFailed(1, code, msg);
            }
        }, "sid", sid, "day", day);
    }

    /**
     * gold is the amount shown on the battery, sent as text.
     */
    public void saveInfo(String sid, String gold) {
        client.send(NetConfig.CHARGE_REWARD, PowerUpRewardBean.class, new HttpClient.HttpCallback<PowerUpRewardBean>() {
            @Override
            public void onSuccess(PowerUpRewardBean data, int code, String msg) {
                presenter.showPowerUpReward(data);
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                // 2 marks a failed charging claim.
                presenter.onRequestFailed(2, code, msg);
            }
        }, "sid", sid, "gold", gold);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
        // Cancelling in both teardown hooks stops pending claims, whichever hook runs first.
        client.cancel();
    }

    public void onDestroyView() {
        client.cancel();
    }
}
