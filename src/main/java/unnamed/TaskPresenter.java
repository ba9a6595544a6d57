/*
 * Issues BATTERY_PAGE requests on one shared HttpClient and feeds the answers to
 * BatteryChangePresenter. loadPage saves the balance and passes the user and sign sections with
 * the caller's requestFlag. The event handler fetches the same page but forwards only the header
 * task list. onCreate must register with EventBus before events can arrive, and onDestroyView
 * unregisters and cancels.
 */
package unnamed;

import android.os.Bundle;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.bean.BatteryPageBean;
import com.garrilix.wifi.bean.GetTaskListEvent;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the battery page from the server: the header (balance, charging reward, header tasks, countdowns) and the
 * sign-in row. The balance is kept as KEY_USER_GOLD. A GetTaskListEvent reloads only the header tasks.
 */
public class TaskPresenter {
    private final BatteryChangePresenter presenter;
    /**
     * Shared by both kinds of request, so each cancel call acts on the one client they use.
     */
    private final HttpClient client = new HttpClient();

    public TaskPresenter(HomePresenter listener, BatteryChangePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * requestFlag is echoed back on success and on failure alike, so the presenter can match each
     * answer to its load.
     */
    public void loadPage(String sid, final int requestFlag) {
        client.send(NetConfig.BATTERY_PAGE, BatteryPageBean.class, new HttpClient.HttpCallback<BatteryPageBean>() {
            @Override
            public void onSuccess(BatteryPageBean data, int code, String msg) {
                Hawk.put("KEY_USER_GOLD", String.valueOf(data.getUser().getData().getGold()));
                // onDataReceived gets the user section first and the sign section second.
                List<Object> rows = new ArrayList<>();
                rows.add(data.getUser());
                rows.add(data.getSign());
                presenter.onDataReceived(rows, requestFlag);
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                presenter.onResult(msg, requestFlag);
            }
        }, "sid", sid);
    }

    /**
     * MAIN mode runs this on the UI thread, whichever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTaskListEvent(GetTaskListEvent event) {
        client.send(NetConfig.BATTERY_PAGE, BatteryPageBean.class, new HttpClient.HttpCallback<BatteryPageBean>() {
            @Override
            public void onSuccess(BatteryPageBean data, int code, String msg) {
                presenter.showTaskList(data.getUser().getTaskBeanList(), "GetTaskListEvent");
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                // Failures here go to onRequestFailed with a fixed 3, unlike loadPage's onResult,
                // and serverError is dropped.
                presenter.onRequestFailed(3, code, msg);
            }
        }, "sid", BatteryChangePresenter.currentSid);
    }

    public void onCreate(Bundle savedInstanceState) {
        // EventBus throws if this object is registered twice, so each onCreate needs an
        // onDestroyView before the next one.
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        client.cancel();
    }

    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        client.cancel();
    }
}
