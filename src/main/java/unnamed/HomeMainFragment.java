/*
 * Hosts the page view built by BatteryChangePresenter and turns its callbacks and EventBus events
 * into countdown, help, gold and gold-added dialogs. Gold and gold-added dialogs wait in
 * dialogQueue, and enqueueDialog shows them one at a time, with each dismiss showing the next.
 * stateSaved is set in onSaveInstanceState and cleared in onResume and onViewStateRestored; while
 * it is set, queued dialogs are held back, and onResume shows what waited. Fragment and
 * tab-visibility changes are forwarded to the presenter. An ad id stored by onToast is uploaded
 * when an "ad" GoldEvent arrives and cleared once the gold answer reaches onError.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HelpEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.ShowCountDownDialogEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.DialogGate;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.view.FlowExchangeBatteryView;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页主要模块
 */
public class HomeMainFragment extends BaseFragment implements ItemCallback<Long>, AdErrorCallback, FlowExchangeCallback, HomeFragmentCallback {
    /**
     * Serves as the log tag and also as the fragment tag for dialogs shown by enqueueDialog and
     * showPlayAppGoldDialog.
     */
    private String tag = "BatteryChangeFragment";
    private BatteryChangePresenter batteryPresenter;
    private FrameLayout rootContainer;
    private View rootView;
    private Activity activity;
    /**
     * Kept across calls, so a countdown request while it is showing changes nothing but its
     * callback.
     */
    private CountDownDialog countDownFragment;
    /**
     * True from onSaveInstanceState until onResume or onViewStateRestored; while it is set,
     * enqueueDialog only queues, and onItemSelected, onError, onHelpEvent and
     * onShowCountDownDialogEvent show nothing.
     */
    private boolean stateSaved;
    private HelpDialogFragment helpDialog;
    private GoldDialogFragment playAppGoldDialog;
    /**
     * Set by onToast, uploaded by onGoldEventEvent for an "ad" event, and cleared in onError after
     * the gold result is shown.
     */
    private String adId;
    /**
     * Type and action of the last accepted GoldEvent; once type is "index_videoInstall", later
     * events replace neither of them.
     */
    private String type;
    private String action;
    /**
     * Pending gold dialogs in arrival order; only enqueueDialog adds to it or takes from it.
     */
    private Queue<BaseDialogFragment> dialogQueue = new LinkedList<>();
    /**
     * The queued dialog now showing, or null when the next one may be shown; that dialog's dismiss
     * listener resets it.
     */
    private BaseDialogFragment currentDialog = null;

    public HomeMainFragment() {
    }

    private void showCountDownDialog(long residueTime, String type) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded() && DialogGate.canShowCountDown()) {
            if (countDownFragment == null) {
                countDownFragment = CountDownDialog.newInstance();
                countDownFragment.showDialog(getChildFragmentManager(), "CountDownFragment", residueTime, type);
            } else {
                if (!countDownFragment.isShowing()) {
                    countDownFragment.showDialog(getChildFragmentManager(), "CountDownFragment", residueTime, type);
                }
            }
            // The callback is set on every call, including when the dialog was already showing and
            // nothing new was shown.
            countDownFragment.setCallback(this);
        }
    }

    /**
     * 剩余时间大于0显示倒计时，等于0显示金币弹框
     */
    @Override
    public void onItemSelected(Long residueTime, int requestType) {
        // 2 为自动请求
        if (requestType == 2 && residueTime > 0) {
            // Example: requestType 2 with 30 left ends here, while requestType 2 with 0 left goes
            // on to the gold dialog below.
            LogUtils.d(tag, "requestType REQUEST_AUTO");
            return;
        }

        // When enabled, a positive time opens the countdown and zero opens the gold dialog, both
        // only while state is not saved; a negative time matches neither branch.
        if (!HomeActivity.enabled) {
            return;
        }
        if (residueTime > 0 && !stateSaved) {
            showCountDownDialog(residueTime, "limitSignVideo");
            return;
        }
        //领取金币
        if (residueTime == 0 && !stateSaved) {
            showGoldDialog("limitSignVideo", "", "");
            return;
        }
    }

    @Override
    public void onError(int structure, String errorMsg) {
        // This early return also skips clearing adId and refreshing the presenter.
        if (isStateSavedOrActivityGone()) return;
        // A full reward-video error shows no gold; after 1000 ms it calls onFlowExchange with a
        // type 3 bean instead and returns before adId is cleared.
        if ("RewardVideoErrorFull".equals(errorMsg)) {
            FlowExchangeBean flowExchangeBean = new FlowExchangeBean();
            flowExchangeBean.setType(3);
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    onFlowExchange(flowExchangeBean);
                }
            }, 1000);
            return;
        }
        // structure is treated as the amount of gold to show.
        showAddGoldDialog(structure);
        // Cleared so that a later "ad" GoldEvent does not upload this ad's id again.
        adId = "";
        // Restarts the presenter through onStart so the page reloads after the gold answer.
        refreshPresenter();
        LogUtils.e(tag, "msg = " + errorMsg + " gold = " + structure);
    }

    @Override
    public void onFlowExchange(final FlowExchangeBean flowExchangeBean) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && !isAdded()) {
        }
    }

    private void refreshPresenter() {
        if (batteryPresenter != null) {
            batteryPresenter.onStart();
        }
    }

    /**
     * 显示帮助弹框
     */
    private void showHelpDialog() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded() && DialogGate.canShowHelp()) {
            // The help dialog instance is reused, and a help event while it is showing is ignored.
            if (helpDialog == null) {
                helpDialog = HelpDialogFragment.newInstance();
                helpDialog.show(getChildFragmentManager(), "HelpDialog");
            } else {
                if (!helpDialog.isShowing()) {
                    helpDialog.show(getChildFragmentManager(), "HelpDialog");
                }
            }
        }
    }

    /**
     * 显示安装应用得金币弹框
     */
    private void showPlayAppGoldDialog(String actionType, String sdkType, String taskId, String tag) {
        // The tag parameter shadows the field, so this.tag is the log and fragment tag, while tag
        // carries the package name from the event.
        LogUtils.e(this.tag, "showPlayAppGoldDialog isVisible = " + userVisible);
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded()
                && userVisible && DialogGate.canShowPlayAppGold()) {
            // Shown directly rather than through dialogQueue; the instance is reused, and a second
            // request while it is showing only renews the dismiss listener.
            if (playAppGoldDialog == null) {
                playAppGoldDialog = GoldDialogFragment.newInstance();
                playAppGoldDialog.showWithSid(getChildFragmentManager(), this.tag, actionType, sdkType, action, GoldEvent.POSITION_HOME, taskId, tag, RefreshHomeEvent.POSITION_HOME_MAIN);
            } else {
                if (!playAppGoldDialog.isShowing()) {
                    playAppGoldDialog.showWithSid(getChildFragmentManager(), this.tag, actionType, sdkType, action, GoldEvent.POSITION_HOME, taskId, tag, RefreshHomeEvent.POSITION_HOME_MAIN);
                }
            }
            // Each dismiss reloads the page data with request type 2.
            playAppGoldDialog.setDismissListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    loadAd(2);
                }
            });
        }
    }

    /*
    显示金币弹框
     */
    private void showGoldDialog(String type, String taskId, String tag) {
        LogUtils.e(this.tag, "showGoldDialog 0 type = " + type + " taskId = " + taskId + " pkgName = " + tag);
        LogUtils.e(this.tag, "showGoldDialog isVisible = " + userVisible);
        // When the page is not visible to the user, the request is dropped, not queued.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded()
                && userVisible) {
            LogUtils.e(this.tag, "showGoldDialog 1  ");
            if (DialogGate.canShowGold()) {
                LogUtils.e(this.tag, "showGoldDialog 2  ");
                // A new instance is made per request, so several gold dialogs can wait in the
                // queue; enqueueDialog shows it, not this method.
                GoldDialogFragment goldDialogFragment = GoldDialogFragment.newInstance();
                goldDialogFragment.setParams(type, this.action, GoldEvent.POSITION_HOME, taskId, tag, RefreshHomeEvent.POSITION_HOME_MAIN);
                HomeMainFragment.this.enqueueDialog(goldDialogFragment);
            }
        }
    }

    /**
     * 按请求类型加载数据
     */
    public void loadAd(int requestType) {
        // Does nothing until onCreateView has created the presenter.
        if (batteryPresenter == null) return;
        batteryPresenter.loadPageData(requestType);
    }

    /**
     * 记录错误信息
     */
    @Override
    public void onFetchGoldFail(String msg) {
        LogUtils.e(tag, "errMsg = " + msg);
    }

    /*
    获取广告ID
     */
    @Override
    public void onToast(String adId) {
        // Stores the ad id that the next "ad" GoldEvent uploads.
        this.adId = adId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent taskContinueEvent) {
        // Only type 7000 at POSITION_HOME_FLOW does anything: with gold left in
        // FlowExchangeBatteryView.totalGold the presenter flushes stats; otherwise a type 3 bean
        // goes to onFlowExchange after 300 ms.
        if (taskContinueEvent != null && taskContinueEvent.getPosition() == GoldEvent.POSITION_HOME_FLOW) {
            if (taskContinueEvent.getType() == 7000) {
                if (FlowExchangeBatteryView.totalGold > 0 && batteryPresenter != null) {
                    batteryPresenter.flushStats();
                } else {
                    final FlowExchangeBean flowExchangeBean = new FlowExchangeBean();
                    flowExchangeBean.setType(3);
                    TaskScheduler.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            onFlowExchange(flowExchangeBean);
                        }
                    }, 300);
                }
            }
        } else if (taskContinueEvent != null
                && taskContinueEvent.getPosition() == GoldEvent.POSITION_CHARGE_BOX) {

        }
    }

    @Override
    public void initImmersionBar() {
        // White status and navigation bars, not full screen, with the layout fitting system
        // windows; init applies the settings.
        com.gyf.immersionbar.ImmersionBar immersionBar = com.gyf.immersionbar.ImmersionBar.with(this);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.barColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the handlers keep receiving
        // events while the view is destroyed and recreated.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every dialog check reads activity; until this line runs it is null and the show methods
        // do nothing.
        activity = getActivity();
        rootView = inflater.inflate(R.layout.home_main_fragment, container, false);
        rootView.setBackgroundResource(0);
        rootContainer = rootView.findViewById(R.id.fragment_root);
        // A new presenter is made for each view; it receives this fragment in two callback roles
        // and again as its listener.
        batteryPresenter = new BatteryChangePresenter(activity, this, this);
        batteryPresenter.setListener(this);
        batteryPresenter.onCreate(savedInstanceState);
        View pageView = batteryPresenter.getView();
        // The presenter's view is added only when it is non-null; otherwise the root stays empty.
        if (pageView != null) {
            rootContainer.addView(pageView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery first, then ends the presenter through onDestroyView.
        EventBus.getDefault().unregister(this);
        if (batteryPresenter != null) {
            batteryPresenter.onDestroyView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 显示广告获取的金币
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent goldEvent) {
        if (goldEvent != null) {
            // Only these four positions are handled; events for other positions are just logged.
            if (goldEvent.isShow() && (goldEvent.getPosition() == GoldEvent.POSITION_HOME
                    || goldEvent.getPosition() == GoldEvent.POSITION_CHARGE_BOX
                    || goldEvent.getPosition() == GoldEvent.POSITION_HOME_POWER_UP_TASK
                    || goldEvent.getPosition() == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_TOP)) {
                if (!"index_videoInstall".equals(type)) {
                    type = goldEvent.getType();
                    action = goldEvent.getAction();
                }

                // An "ad" event with a stored adId uploads it; otherwise the stored type, not the
                // event's, decides on the install dialog. Example: with "index_videoInstall"
                // stored, an event typed "sdkAppInstall" fails the second test and opens the plain
                // gold dialog.
                if ("ad".equals(goldEvent.getType()) && adId != null && !TextUtils.isEmpty(adId)) {
                    if (batteryPresenter != null) {
                        batteryPresenter.uploadResult(adId);
                    }
                } else if ("sdkAppInstall".equals(type)) {
                    showPlayAppGoldDialog("sdkAppInstall", goldEvent.getSdkType(), goldEvent.getTaskId(), goldEvent.getPkgName());
                } else {
                    showGoldDialog(goldEvent.getType(), goldEvent.getTaskId(), goldEvent.getPkgName());
                }
            }
            LogUtils.d(tag, "onGoldEventEvent Position = " + goldEvent.getPosition());
        }
    }

    /**
     * 打开帮助弹框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelpEvent(HelpEvent goldEvent) {
        if (isStateSavedOrActivityGone()) return;
        // Only type 1 opens the help dialog.
        if (goldEvent.getType() == 1) {
            showHelpDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (batteryPresenter != null) {
            batteryPresenter.onPause();
        }
    }

    /**
     * 收到首页刷新事件时重新请求数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeEvent(RefreshHomeEvent goldEvent) {
        if (goldEvent != null) {
            LogUtils.d(tag, "RefreshHomeEvent isVisible = " + userVisible);
            // Reloads only while the page is visible and the event targets POSITION_HOME_MAIN;
            // onStateChanged posts such an event.
            if (goldEvent.isRefresh() && goldEvent.getPosition() == RefreshHomeEvent.POSITION_HOME_MAIN && userVisible) {
                loadAd(2);
                LogUtils.d(tag, "RefreshHomeEvent");
            }
        }
    }

    private boolean isStateSavedOrActivityGone() {
        // True when no dialog should be started: state is saved, the activity is missing or
        // closing, or the fragment is not attached.
        return (stateSaved || activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (batteryPresenter != null) {
            batteryPresenter.onResume();
        }
        // Cleared before draining, so that enqueueDialog(null) can show a dialog queued while
        // state was saved.
        stateSaved = false;
        enqueueDialog(null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    /**
     * 显示倒计时弹框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCountDownDialogEvent(ShowCountDownDialogEvent goldEvent) {
        // While state is saved the request is dropped, not queued.
        if (goldEvent != null && goldEvent.isShow() && !stateSaved) {
            showCountDownDialog(goldEvent.getResidueTime(), goldEvent.getType());
            LogUtils.d(tag, "onShowCountDownDialogEvent");
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        stateSaved = false;
    }

    @Override
    public void onGoldChanged(int gold) {
        // The int gold is shown through the same queued dialog type as reward gold.
        showAddGoldDialog(gold);
    }

    /**
     * 显示金币增加的弹框
     */
    private void showAddGoldDialog(int gold) {
        LogUtils.d(tag, "showAddGoldDialog ShowGoldDialogFragment gold = " + gold);
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded()
                && !isDetached() && DialogGate.canShowAddGold()) {
            ShowGoldDialogFragment dialogFragment = ShowGoldDialogFragment.newInstance();
            // The amount goes to the dialog as text, so 50 becomes "50", with the third argument
            // false.
            dialogFragment.setGold(gold + "", RefreshHomeEvent.POSITION_HOME_OTHER, false);
            enqueueDialog(dialogFragment);
        }
    }

    @Override
    public void onStateChanged(String gold, boolean isShow) {
        LogUtils.d(tag, "showRewardGold ShowGoldDialogFragment gold = " + gold);
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded()
                && !isDetached() && DialogGate.canShowRewardGold()) {
            ShowGoldDialogFragment dialogFragment = ShowGoldDialogFragment.newInstance();
            dialogFragment.setGold(gold, RefreshHomeEvent.POSITION_HOME_OTHER, isShow);
            enqueueDialog(dialogFragment);
            // 300 ms after queuing, a refresh event goes out, which onRefreshHomeEvent turns into
            // loadAd(2) if the page is visible.
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    //首页需要刷新
                    EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
                }
            }, 300);
        }
    }

    @Override
    public void onFetchGoldSuccess(int gold, String msg) {
        onError(gold, msg); // the ad-gold answer: shows the gold, clears adId, reloads
    }

    /**
     * 页签可见时回调
     */
    @Override
    public void onVisible() {
        LogUtils.i(tag, "onVisible");
        // Becoming visible calls the presenter's onStop; then, if DialogGate allows, data and
        // invalid reward videos are reloaded 300 ms later.
        if (batteryPresenter != null) {
            batteryPresenter.onStop();
        }
        if (!DialogGate.canReloadOnVisible()) {
            return;
        }
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                loadAd(2);
                RewardVideoPresenter.getInstance(activity).reloadInvalidVideo();
            }
        }, 300);
    }

    @Override
    public void onInvisible() {
        LogUtils.i(tag, "onInvisible");
        // A hidden page pauses the presenter just as onPause does.
        if (batteryPresenter != null) {
            batteryPresenter.onPause();
        }
    }

    public static HomeMainFragment newInstance() {
        HomeMainFragment fragment = new HomeMainFragment();

        return fragment;
    }

    private void enqueueDialog(BaseDialogFragment dialog) {
        // A null argument queues nothing and only tries to show the next dialog.
        if (dialog != null) {
            dialogQueue.offer(dialog);
            LogUtils.i(tag, "加入队列 size = " + dialogQueue.size());
        }

        // At most one queued dialog shows at a time: the queue is polled only when none is current
        // and state is not saved, and an empty queue leaves currentDialog null.
        if (currentDialog == null && !stateSaved) {
            currentDialog = dialogQueue.poll();
            LogUtils.i(tag, "读取队列 size = " + dialogQueue.size());
            if (currentDialog != null) {
                // Dismissal frees the slot and recurses to show the next dialog. Example: two gold
                // dialogs are queued while state is saved, giving size 2; onResume shows the
                // first, and its dismiss shows the second.
                currentDialog.setDismissListener(new DismissListener() {
                    @Override
                    public void onDismiss() {
                        HomeMainFragment.this.currentDialog = null;
                        HomeMainFragment.this.enqueueDialog(null);
                        LogUtils.i(tag, "关闭弹窗监听");
                    }
                });
                // Only these two dialog types are shown here, and both use the tag field as their
                // fragment tag.
                if (currentDialog instanceof GoldDialogFragment) {
                    LogUtils.i(tag, "显示GoldDialogFragment弹窗");
                    ((GoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);

                } else if (currentDialog instanceof ShowGoldDialogFragment) {
                    LogUtils.i(tag, "显示ShowGoldDialogFragment弹窗");
                    ((ShowGoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);
                }
            }
        }
    }
}
