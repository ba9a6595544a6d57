/*
 * Drives the home net-speed tab. It builds HomeNetSpeedView, fetches the home rows and header
 * tasks, and posts reward claims. List and reward results go to the view, while ad-task gold goes
 * to a HomeFragmentCallback. All requests share one HttpClient, which onDestroyPresenter cancels
 * before destroying the view. The lifecycle hooks map onto view calls: start and stop run and halt
 * the Wi-Fi scan, and visibility turns the guides on and off.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.bean.ATMTaskInfo;
import com.garrilix.wifi.bean.FlowRewardBean;
import com.garrilix.wifi.bean.GoldBean;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeToolImageTask;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.MainWiFiListItem;
import com.garrilix.wifi.bean.RechargeGoldBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the home net-speed tab: owns HomeNetSpeedView, loads the home rows from the server and
 * claims the flow, sign-in and ad rewards, reporting to the hosting fragment.
 */
public class HomePresenter {
    /**
     * Maps each server row type to the bean Gson parses its data into. loadData skips any type
     * that is neither listed here nor "wifi".
     */
    private static final Map<String, Class<?>> ROW_TYPES = new HashMap<>();

    static {
        ROW_TYPES.put("user", HomeMainUserInfo.class);
        ROW_TYPES.put("tool", HomeToolImageTask.class);
        ROW_TYPES.put("atm", ATMTaskInfo.class);
        ROW_TYPES.put("home_wifi", HomeWifi.class);
        ROW_TYPES.put("video", VideoTaskInfo.class);
        ROW_TYPES.put("category", HomeTaskCategoryTitle.class);
        ROW_TYPES.put("image", HomeImageTask.class);
        ROW_TYPES.put("task", HomeTask.DataBean.ListBean.class);
    }

    private final Activity activity;
    private final HomeNetSpeedView view;
    private final HomeFragmentCallback goldCallback;
    private final HttpClient httpClient = new HttpClient();
    private final Gson gson = new Gson();

    public HomePresenter(Activity activity, WifiActionCallback callback, HomeFragmentCallback goldCallback) {
        this.activity = activity;
        this.goldCallback = goldCallback;
        // The view receives this presenter and the Wi-Fi callback at construction, so it exists
        // before onCreate or getView is called.
        view = new HomeNetSpeedView(activity, this, callback);
    }

    /**
     * The view got the fragment as its callback in the constructor already.
     */
    public void attachView(WifiActionCallback callback) {
    }

    public void onCreate(Bundle savedInstanceState) {
        view.onCreate(savedInstanceState);
    }

    public View getView() {
        return view.getRootView();
    }

    /**
     * Read on every request, so the current stored sid is always the one sent.
     */
    private String sid() {
        return SpUtils.getString("sid", activity);
    }

    /**
     * requestType 1 = pull to refresh, 2 = automatic. Each row is {type, data}; the header tasks come apart.
     */
    public void loadData(int requestType) {
        // The reply is parsed by hand from a JsonObject because each row's data has a different
        // bean type, chosen by its type string.
        httpClient.send(NetConfig.HOME_DATA, JsonObject.class, new HttpClient.HttpCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data, int code, String msg) {
                List<Object> rows = new ArrayList<>();
                // Rows keep the server's order. For example, rows of type user, wifi and task give
                // a HomeMainUserInfo, an empty MainWiFiListItem and a task bean, in that order,
                // while an unknown type leaves no gap.
                for (JsonElement row : data.getAsJsonArray("list")) {
                    String type = row.getAsJsonObject().get("type").getAsString();
                    if ("wifi".equals(type)) {
                        // Its networks come from the phone (WifiListProvider), not from the server.
                        rows.add(new MainWiFiListItem());
                    } else if (ROW_TYPES.containsKey(type)) {
                        // Gson returns null for a missing data element, and that null is added as
                        // a row.
                        Object item = gson.fromJson(row.getAsJsonObject().get("data"), ROW_TYPES.get(type));
                        if (item instanceof HomeMainUserInfo) {
                            // The balance is kept as KEY_USER_GOLD, as the battery page keeps it.
                            Hawk.put("KEY_USER_GOLD", String.valueOf(((HomeMainUserInfo) item).getData().getGold()));
                        }
                        rows.add(item);
                    }
                }
                // Rows reach the view before the header tasks; both come from the same reply.
                view.onDataLoaded(rows);
                // Arrays.asList wraps the parsed array as a fixed-size list.
                view.onHeaderTasksLoaded(Arrays.asList(gson.fromJson(data.get("tasks"), MainHeaderTaskBean[].class)));
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                // Any failure, server or transport, ends in the view's error state.
                showError(msg, requestType);
            }
        }, "sid", sid(), "request_type", String.valueOf(requestType));
    }

    public void showError(String msg, int requestType) {
        view.onLoadError(msg);
    }

    /**
     * The gold string is sent as given. Success hands the reward bean to the view; failure only
     * shows the message.
     */
    public void rewardFlowGold(String gold) {
        httpClient.send(NetConfig.FLOW_REWARD, FlowRewardBean.class, new HttpClient.HttpCallback<FlowRewardBean>() {
            @Override
            public void onSuccess(FlowRewardBean data, int code, String msg) {
                view.onFlowRewardReceived(data);
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                view.onFlowMessage(msg);
            }
        }, "sid", sid(), "gold", gold);
    }

    public void rewardSignIn(HomeMainSignBean bean) {
        // Claims the sign-in reward for the bean's day. Errors use the same message display as the
        // flow reward.
        httpClient.send(NetConfig.SIGN_IN, SignRewardBean.class, new HttpClient.HttpCallback<SignRewardBean>() {
            @Override
            public void onSuccess(SignRewardBean data, int code, String msg) {
                view.onSignRewarded(data);
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                view.onFlowMessage(msg);
            }
        }, "sid", sid(), "day", String.valueOf(bean.getDay()));
    }

    /**
     * The app task carries nothing to claim with; the rows are asked for again.
     */
    public void rewardAppTask(HomeMainAppTaskInfo info) {
        // 2 marks the reload as automatic, the same value loadData documents.
        loadData(2);
    }

    /**
     * adKey is sent as task_id. The gold and the server message go to the fragment's gold
     * callback, not to the view.
     */
    public void handleAdReward(String adKey) {
        httpClient.send(NetConfig.AD_TASK_GOLD, GoldBean.class, new HttpClient.HttpCallback<GoldBean>() {
            @Override
            public void onSuccess(GoldBean data, int code, String msg) {
                goldCallback.onFetchGoldSuccess(data.getGold(), data.getMsg());
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                goldCallback.onFetchGoldFail(msg);
            }
        }, "sid", sid(), "task_id", adKey);
    }

    /**
     * Only a RechargeGoldBean triggers a reload, using the caller's request type; any other data
     * is ignored.
     */
    public void onDataReceived(Object data, int requestType) {
        if (data instanceof RechargeGoldBean) {
            loadData(requestType);
        }
    }

    public void onFailure(String msg, int requestType) {
        showError(msg, requestType);
    }

    /**
     * Back from the speed-up guide: the guide chain goes on.
     */
    public void onSpeedUpResult() {
        view.showSecurityGuideIfNeeded();
    }

    public void onStartPresenter() {
        // The scan is tied to start and stop, so it runs only while the tab is started.
        view.startWifiScan();
    }

    public void onResumePresenter() {
        view.onResume();
    }

    public void onPausePresenter() {
    }

    public void onStopPresenter() {
        view.stopWifiScan();
    }

    public void onVisiblePresenter() {
        view.enableGuides();
    }

    public void onInvisiblePresenter() {
        view.disableGuides();
    }

    public void onDestroyPresenter() {
        // The client is cancelled before the countdown and the view are torn down.
        httpClient.cancel();
        view.cancelCountdown();
        view.onDestroy();
    }
}
