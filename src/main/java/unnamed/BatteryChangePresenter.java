/*
 * Sits between a BatteryChangeView and a set of helper presenters. The constructor builds the view
 * and each helper, passing itself so the helpers can call back into it. Host lifecycle calls are
 * passed on to the view and to the helpers, and request results and data are routed to the view.
 * Sign-in data is saved through the home sign helper, keyed by the stored sid. Callbacks that
 * reach the view first check that the context is still alive, so results that arrive after the
 * host activity finishes are dropped.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.PowerUpRewardBean;
import com.garrilix.wifi.bean.RechargeGoldBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.StatsUtils;

import java.util.List;

public class BatteryChangePresenter {

    private BatteryChangeView view;
    private Context context;
    private TaskPresenter taskPresenter;
    private BatteryAddGoldModel addGoldModel;
    private final SignPresenter signPresenter;
    private RewardPresenter rewardPresenter;
    private final HomeSignPresenter homeSignPresenter;
    private RequestPresenter requestPresenter;
    private ItemCallback listener;
    /**
     * Shared by all instances. It holds the sid read by the latest loadPageData call and stays
     * empty until then.
     */
    public static String currentSid = "";

    public BatteryChangePresenter(Context mContext, FlowExchangeCallback mCallback, HomeFragmentCallback presenter) {
        this.context = mContext;
        view = new BatteryChangeView(mContext, this, mCallback);
        taskPresenter = new TaskPresenter(null, this);
        addGoldModel = new BatteryAddGoldModel(null, this);
        signPresenter = new SignPresenter(null, this);
        rewardPresenter = new RewardPresenter(null, this);
        homeSignPresenter = new HomeSignPresenter(this);
        requestPresenter = new RequestPresenter(presenter);
    }

    /**
     * A null context counts as dead. A context that is not an Activity is treated as alive, since
     * only an Activity can be finishing or destroyed.
     */
    private boolean isActivityDead() {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            if (activity.isFinishing() || activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    public void onRequestFailed(int requestType, int errorCode, String message) {
        if (view != null && isActivityDead()) {
        }
    }

    public void onRequestStarted(int requestType) {
        if (view != null && isActivityDead()) {
        }
    }

    /**
     * 用于结果处理
     */
    public void onResult(final String message, int flag) {
        // Returns silently when there is no view or the host is finishing, so a late response
        // never touches a torn-down UI.
        if (view == null || isActivityDead()) {
            return;
        }
        // Flag 112 sends message as an exchange message. Every other flag shows it as a load error.
        if (flag == 112) {

            view.sendExchangeMessage(message);
        } else {
            view.onLoadError(message);
        }
    }

    /**
     * 数据回调
     */
    public void onDataReceived(Object data, int requestCode) {
        if (view == null || isActivityDead()) {
            return;
        }
        // Any List goes to the view unchecked as raw home data; its element types are not verified
        // here.
        if (data instanceof List) {
            view.showHomeData((List) data);
        } else if (data instanceof RechargeGoldBean) {
            RechargeGoldBean rechargeGoldBean = (RechargeGoldBean) data;

        }
    }


    public void showTaskList(List<MainHeaderTaskBean> data, String requestEventCode) {
        // Unlike onDataReceived, this checks only that a view exists, not whether the host is
        // still alive.
        if (view == null) {
            return;
        }
        view.updateTaskList(data);
    }

    /**
     * 每日签到成功回调
     */
    public void showSignReward(SignRewardBean mSignRewardBean) {
        LogUtils.info("BatteryChangeFragment", "signSuccess ShowGoldDialogFragment");
        if (view != null) {
            view.onSignRewarded(mSignRewardBean);
        }
    }

    /**
     * 首页签到成功后保存签到日期
     */
    public void saveSignDay(HomeMainSignBean signBean) {
        // signBean must be non-null; its day is turned into a string, so day 5 becomes "5". Unlike
        // uploadResult, this still saves when the sid is empty.
        if (homeSignPresenter != null) {
            String sid = SpUtils.getString("sid", context);
            homeSignPresenter.saveDay(sid, signBean.getDay() + "");
        }
    }

    public void onPause() {
        if (view != null) {
            view.onPause();
        }
    }

    /**
     * 首页签到成功后保存签到信息
     */
    public void saveSignInfo(String signMonthTimeStamp) {
        if (homeSignPresenter != null) {
            String sid = SpUtils.getString("sid", context);
            homeSignPresenter.saveInfo(sid, signMonthTimeStamp);
        }
    }


    /**
     * The host's stop event reaches the view as onPageShown.
     */
    public void onStop() {
        if (view != null) {
            view.onPageShown();
        }
    }

    /**
     * powerUp奖励成功回调
     */
    public void showPowerUpReward(PowerUpRewardBean mPowerUpRewardBean) {
        LogUtils.info("BatteryChangeFragment", "powerUpRewardSuccess ShowGoldDialogFragment");
        if (view != null) {
            view.onPowerUpReward(mPowerUpRewardBean);
        }
    }

    /**
     * 用于提交参数的请求
     */
    public void uploadResult(String value) {
        // TextUtils.isEmpty covers both a null and an empty sid, so nothing is sent before a sid
        // has been stored.
        String sid = SpUtils.getString("sid", context);
        if (requestPresenter != null && !TextUtils.isEmpty(sid)) {
            requestPresenter.request(sid, value);
        }
    }

    public void flushStats() {
        StatsUtils.flush();
    }

    /**
     * 加载页面数据
     *
     * @param requestFlag 标识
     */
    public void loadPageData(int requestFlag) {
        String sid;
        if (context != null && taskPresenter != null) {
            LogUtils.debug("BatteryChangePresenter", "---loadPageData----- requestType = " + requestFlag);
            //获取用户sid
            sid = SpUtils.getString("sid", context);
            // Updated on each load, so the static field always reflects the sid used by the most
            // recent page load.
            currentSid = sid;
            taskPresenter.loadPage(sid, requestFlag);
        }
    }

    public View getView() {
        // Returns null when there is no view, so callers must handle a missing root.
        return view != null ? view.getRootView() : null;
    }

    public void onCreate(Bundle savedInstanceState) {
        // There are no null checks here. Every field is assigned in the constructor, and the view
        // is created first so its layout exists before the helpers restore state.
        view.onCreateView(savedInstanceState);
        taskPresenter.onCreate(savedInstanceState);
        addGoldModel.onCreate(savedInstanceState);
        signPresenter.onCreate(savedInstanceState);
        rewardPresenter.onCreate(savedInstanceState);
        homeSignPresenter.onCreate(savedInstanceState);
        requestPresenter.restoreState(savedInstanceState);

    }


    public void onDestroy() {
        // The view only gets onPause here; its onDestroy runs from onDestroyView.
        if (view != null) {
            view.onPause();
        }
        if (taskPresenter != null) {
            taskPresenter.onDestroy();
        }
        if (rewardPresenter != null) {
            rewardPresenter.onDestroy();
        }
        if (addGoldModel != null) {
            addGoldModel.onDestroy();
        }
        if (signPresenter != null) {
            signPresenter.onDestroy();
        }
        if (homeSignPresenter != null) {
            homeSignPresenter.onDestroy();
        }
        if (requestPresenter != null) {
            requestPresenter.cancel();
        }

    }

    public void onDestroyView() {
        if (view != null) {
            view.onDestroy();
        }
        if (taskPresenter != null) {
            taskPresenter.onDestroyView();
        }
        if (rewardPresenter != null) {
            rewardPresenter.onDestroyView();
        }
        if (addGoldModel != null) {
            addGoldModel.cancel();
        }
        if (signPresenter != null) {
            signPresenter.onDestroyView();
        }
        if (homeSignPresenter != null) {
            homeSignPresenter.onDestroyView();
        }
        if (requestPresenter != null) {
            requestPresenter.detach();
        }

    }

    public void onStart() {
        // Asks the view to retry its load every time the host starts.
        if (view != null) {
            view.retryLoad();
        }
    }

    public void onResume() {
        // The host's resume event reaches the view as its onStart.
        if (view != null) {
            view.onStart();
        }
    }

    public void setListener(ItemCallback mListener) {
        this.listener = mListener;
    }

    public void notifyItemSelected(int selectedIndex, int position) {
        if (listener != null) {
            // selectedIndex is scaled by 1000 into a long before delivery, so 3 becomes 3000L.
            // Nothing is delivered while no listener is set.
            listener.onItemSelected(selectedIndex * 1000L, position);
        }
    }
}
