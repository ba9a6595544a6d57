/*
 * Every method is a void notification to the host. The methods that take a provider pass along the
 * WifiListProvider, so the host can read its list and state.
 */
package unnamed;

import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

/**
 * What the home net-speed list (HomeNetSpeedView) and its presenter ask of the hosting fragment.
 */
public interface WifiActionCallback {
    void handlePreStatus();

    void onWifiConnectFailed();

    void onFlowExchange(FlowExchangeBean bean);

    void onGoldResult(int gold);

    void onSignResult(HomeMainSignBean bean);

    void onTabSelected(int pos);

    void onToolClicked();

    /** action 0 = tapped, 1 = connection progress, 2 = open the details. */
    void onAccessPointAction(AccessPoint accessPoint, int action, WifiListProvider provider);

    void onWifiTabSelected(int size, WifiListProvider provider);

    void onGuideClick(String title);

    /**
     * gold arrives as a String here, while onGoldResult and onGoldReward take an int.
     */
    void onRewardResult(String gold, boolean isNextWithdraw);

    void showSignTask(HomeSignTask task);

    void onGoldReward(int gold);

    void onFlowReward(String gold);
}
