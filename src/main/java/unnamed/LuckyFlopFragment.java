/*
 * Hosts the lucky flop screen. It embeds the view built by LuckyFlopController and listens on the
 * default EventBus for gold, ad-load, continue and red-pack events tagged with the lucky flop
 * position, turning them into dialogs or reward requests. Gold and other-gold reward dialogs go
 * through a FIFO queue so only one of them is on screen at a time. The flop, rule, app-gold and
 * red-pack dialogs are kept as single reused instances and shown directly. Lifecycle callbacks
 * keep the stopped, stateSaved and dialogSuppressed flags current, and the show methods consult
 * these flags or the activity state before touching the child fragment manager.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.JLLoadEvent;
import com.garrilix.wifi.bean.LuckyFlopInfoData;
import com.garrilix.wifi.bean.RedPackRewardEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.utils.DialogGuard;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.PrefUtils;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 幸运翻牌 UI
 */
public class LuckyFlopFragment extends BaseFragment implements FlopListener, HomeFragmentCallback {


    /**
     * Built fresh in each onCreateView. It supplies the embedded view, fetches flop info and
     * receives the start, resume, visible, stop and destroy calls forwarded from this fragment.
     */
    private LuckyFlopController presenter;
    private FragmentActivity activity;
    /**
     * Set in onStop and cleared in onResume; isStoppedOrActivityGone treats a stopped fragment the
     * same as a gone activity.
     */
    private boolean stopped;

    /**
     * Sends the ad-code reward request. It is built with this fragment passed as its argument and
     * is detached in onDestroy.
     */
    private RequestPresenter eventPresenter;

    /**
     * 广告code
     */
    private String adCode;

    /**
     * 动效弹窗
     */
    private GoldDialogFragment goldDialog;
    /**
     * 规则弹窗
     */
    private RuleDialogFragment ruleDialog;


    /**
     * Action of the last lucky-flop show GoldEvent, later passed into the app-install gold dialog.
     */
    private String gameAction;

    /**
     * 翻牌弹窗
     */
    private FlopDialogFragment flopDialog;
    /**
     * Raised together with stateSaved in onSaveInstanceState and lowered in onViewStateRestored
     * and onResume; only showAppGoldDialog reads it.
     */
    private boolean dialogSuppressed;
    /**
     * True between onSaveInstanceState and the next onViewStateRestored or onResume. While it is
     * set, new flop data is dropped and the dialog queue holds its entries instead of showing
     * them, because a normal fragment commit after state is saved throws.
     */
    private boolean stateSaved;
    /**
     * 任务完成后的事件类型
     */
    private String eventType;

    /**
     * 翻牌数据
     */
    private LuckyFlopInfoData flopInfo;

    /**
     * Single reused red pack dialog; it is closed when a matching RedPackRewardEvent arrives.
     */
    private RandomRedPackDialog videoDialog;


    /**
     * Used both as the log tag and as the fragment tag for most dialogs shown here.
     */
    private String tag = "LuckyFlopFragment";



    //普通弹窗队列
    private Queue<BaseDialogFragment> dialogQueue = new LinkedList<>();

    //正在显示的弹窗
    private BaseDialogFragment currentDialog = null;



    private void retryFlop() {
        if (isActivityGone()) {
            return;
        }
    }

    /**
     * Data arriving after state was saved is ignored; otherwise it is stored in flopInfo for
     * showFlopDialog to pass to the dialog.
     */
    private void onFlopInfo(LuckyFlopInfoData info) {
        if (!stateSaved) {
            flopInfo = info;
            showFlopDialog();
        }
    }

    /**
     * Queues the gold dialog instead of showing it, so it waits behind any dialog already open.
     * Nothing happens if the activity is null, finishing or destroyed, or if the fragment is not
     * added.
     */
    private void showGoldDialog(String type, String action, String pkgName) {
        if (activity == null ||
                activity.isFinishing() ||
                activity.isDestroyed() ||
                !isAdded()) {
            return;
        }
        if (DialogGuard.canShowGold()) {
            GoldDialogFragment goldRewardFragment = GoldDialogFragment.newInstance();

            goldRewardFragment.setParams(type, action, GoldEvent.POSITION_LOTTERY, "", pkgName, 0);

            enqueueAndShow(goldRewardFragment);
        }
    }


    /**
     * Reuses one dialog instance: it is created and shown on the first call, and later shown again
     * only when it is not already showing.
     */
    private void showFlopDialog() {
        if (isActivityGone()) {
            return;
        }
        if (DialogGuard.canShowFlop()) {
            if (flopDialog == null) {
                flopDialog = FlopDialogFragment.newInstance();
                flopDialog.showFlop(getChildFragmentManager(), tag, flopInfo);
            } else {
                if (!flopDialog.isShowing()) {
                    flopDialog.showFlop(getChildFragmentManager(), tag, flopInfo);
                }
            }
            // The listener is set again on every call, so each close reloads flop info and
            // restarts the controller through onStart.
            flopDialog.setDismissListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    onRefresh();
                    if (presenter != null) {
                        presenter.onStart();
                    }

                }
            });
        }
    }

    /**
     * Shows the app-install gold dialog directly, bypassing the queue, so it does not wait for a
     * queued dialog. It returns early while dialogSuppressed is set.
     */
    private void showAppGoldDialog(String type,String sdkType, String taskId, String pkgName) {


        LogUtils.d("CircleLotteryFragment", "showPlayAppGoldDialog isVisible = " + userVisible);
        if (dialogSuppressed) {
            return;
        }
        if (activity == null ||
                activity.isFinishing() ||
                activity.isDestroyed() ||
                !isAdded()) {
            return;
        }
        if (DialogGuard.canShowAppGold()) {
            if (goldDialog == null) {
                goldDialog = GoldDialogFragment.newInstance();
                goldDialog.showWithSid(getChildFragmentManager(), tag, type, sdkType, gameAction, GoldEvent.POSITION_LOTTERY, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
            } else {
                if (!goldDialog.isShowing()) {
                    goldDialog.showWithSid(getChildFragmentManager(), tag, type, sdkType, gameAction, GoldEvent.POSITION_LOTTERY, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
                }
            }
            // Each close asks the controller for fresh flop info.
            goldDialog.setDismissListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    onRefresh();
                }
            });
        }
    }



    /**
     * Tags the reward video with the lucky flop position and registers no listener from here.
     */
    private void showRewardVideo() {
        LogUtils.d(tag, "--showVideoAd--调用激励视频");
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
        presenter.setTaskInfo(GoldEvent.POSITION_LUCKY_FLOP, "", "");
        presenter.setListener(null);
        presenter.showRewardVideoCallback(14000, activity);
    }



    /**
     * 当前activity是否被销毁
     */
    private boolean isStoppedOrActivityGone() {
        // Negated conjunction of five checks: true if the fragment is stopped, the activity is
        // null, finishing or destroyed, or the fragment is not added. It returns false only when
        // all five checks pass.
        return !(!stopped &&
                activity != null &&
                !activity.isFinishing() &&
                !activity.isDestroyed() &&
                isAdded());
    }




    @Override
    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadEvent(JLLoadEvent event) {
        // Ad-load failures for the lucky flop position schedule retryFlop on TaskScheduler 150 ms
        // later. Successes and failures for other positions are ignored.
        if (isStoppedOrActivityGone()) {
            return;
        }
        if (event != null) {
            if (event.isFail() && event.getPosition() == GoldEvent.POSITION_LUCKY_FLOP) {
                TaskScheduler.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        retryFlop();
                    }
                }, 150L);
                LogUtils.e("CircleLotteryFragment", "AdLoadEvent");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        // A continue event for the lucky flop position reloads flop info; events for other
        // positions are ignored.
        if (event != null && event.getPosition() == GoldEvent.POSITION_LUCKY_FLOP) {
            onRefresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subscriber methods receive events from here until onDestroy unregisters; the view can be
        // created again while the fragment lives on.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The activity is captured here and read by the show methods. Until the first view is
        // created it stays null, which their null checks treat the same as a gone activity.
        activity = getActivity();
        FrameLayout contentView = (FrameLayout) inflater.inflate(R.layout.fragment_frame_layout, container, false);
        initImmersionBar();
        eventPresenter = new RequestPresenter(this);
        // A new controller is made on each view creation and seeded with the saved state. Its view
        // is added only when it is non-null.
        presenter = new LuckyFlopController(activity, this);
        presenter.init(savedInstanceState);
        View flopView = presenter.getView();
        if (flopView != null) {
            contentView.addView(flopView);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops further event delivery before the controller is destroyed and
        // the request presenter is detached.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (eventPresenter != null) {
            eventPresenter.detach();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        // Handles only show events for the lucky flop position. The type and action are stored
        // first because onDialogClosed and showAppGoldDialog read them later.
        if (event != null) {
            if (event.isShow() && event.getPosition() == GoldEvent.POSITION_LUCKY_FLOP) {
                eventType = event.getType();
                gameAction = event.getAction();
                // An "ad" event with a non-empty adCode becomes a server request using the stored
                // sid; otherwise the type chooses the dialog. For example, after
                // onFetchGoldSuccess sets adCode to "", a later "ad" event fails this test and
                // reaches showGoldDialog, because "ad" is not "sdkAppInstall".
                if ("ad".equals(event.getType()) && adCode != null && !TextUtils.isEmpty(adCode)) {
                    if (eventPresenter != null && activity != null) {
                        String sid = PrefUtils.getString("sid", activity);
                        eventPresenter.request(sid, LuckyFlopFragment.this.adCode);
                    }

                } else {

                    if ("sdkAppInstall".equals(eventType)) {
                        showAppGoldDialog("sdkAppInstall", event.getSdkType(),event.getTaskId(), event.getPkgName());

                    } else {
                        showGoldDialog(event.getType(), event.getAction(), event.getPkgName());
                    }
                }
               LogUtils.e(tag,"onGoldEventEvent Position = "+event.getPosition());
            }
        }
    }


    /**
     * Does nothing until onCreateView has built the controller.
     */
    public void onRefresh() {
        if (presenter == null) {
            return;
        }
        presenter.requestFlopInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
        if (presenter != null) {
            presenter.onResume();
        }
        // Both flags are cleared before enqueueAndShow(null), so dialogs queued while state was
        // saved appear now.
        stateSaved = false;
        dialogSuppressed = false;
        enqueueAndShow(null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
        dialogSuppressed = true;
    }

    @Override
    public void onStop() {
        // The flag is set before super.onStop, so event handlers treat the fragment as stopped
        // from this point on.
        stopped = true;
        super.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        stateSaved = false;
        dialogSuppressed = false;
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPackEvent(RedPackRewardEvent event) {
        if (event != null && event.getPosition() == GoldEvent.POSITION_LUCKY_FLOP) {
            // The red pack dialog is closed with allowing-state-loss, so the call does not throw
            // after state is saved. The reward's gold dialog is queued afterwards.
            if (videoDialog != null) {
                videoDialog.dismissAllowingStateLoss();
            }
            showGoldDialog(event.getType(), "", "");
        }
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        if (presenter != null) {
            presenter.onVisible();
        }
    }

    @Override
    public void onFlopInfoLoaded(LuckyFlopInfoData data) {
        if (data == null || isActivityGone()) {
            return;
        }
        // Type "1" opens the flop dialog and type "2" hands the data to the controller's own
        // display. Any other type, null data or a gone activity drops it.
        if ("1".equals(data.getType())) {
            onFlopInfo(data);
        }else if ("2".equals(data.getType())) {
            if (presenter != null) {
                presenter.showInfo(data);
            }

        }
    }

    @Override
    public void showRuleDialog(String ruleTitle, String ruleText) {
        // Refuses to show while the fragment is stopped or the activity is gone. It shares the
        // flop check in DialogGuard and reuses one rule dialog, showing it again only when it is
        // not showing.
        if (isStoppedOrActivityGone()) {
            return;
        }
        if (DialogGuard.canShowFlop()) {
            if (ruleDialog == null) {
                ruleDialog = RuleDialogFragment.newInstance();
                ruleDialog.showRule(getChildFragmentManager(), "LuckyFlopRuleDialogFragment", ruleTitle, ruleText);
            } else {
                if (!ruleDialog.isShowing()) {
                    ruleDialog.showRule(getChildFragmentManager(), "LuckyFlopRuleDialogFragment", ruleTitle, ruleText);
                }
            }
        }


    }

    @Override
    public void onFetchGoldSuccess(int gold, String msg) {
        showOtherGold(gold);
        // Clearing adCode means the next "ad" gold event shows a gold dialog instead of sending
        // another request, until setAdCode supplies a new code.
        adCode = "";
        LogUtils.d("CircleLotteryFragment", "msg = " + msg + " gold = " + gold);
    }


    /**
     * Also refuses once the fragment is detached. The amount is shown as text, so gold 30 becomes
     * "30".
     */
    private void showOtherGold(int gold) {
        if (activity == null ||
                activity.isFinishing() ||
                activity.isDestroyed() ||
                !isAdded() ||
                isDetached()) {
            return;
        }
        if (DialogGuard.canShowOtherGold()) {
            ShowGoldDialogFragment goldRewardFragment = ShowGoldDialogFragment.newInstance();

            goldRewardFragment.setGold(gold+"", RefreshHomeEvent.POSITION_HOME_OTHER, false);
            enqueueAndShow(goldRewardFragment);
        }
    }
    /**
     * 把弹窗加入队列，有弹窗没关时跳过显示
     */
    private void enqueueAndShow(BaseDialogFragment dialog) {
        // A null argument adds nothing and only tries to show the next queued dialog; onResume and
        // onDialogClosed call it this way.
        if (dialog != null) {
            dialogQueue.offer(dialog);
            LogUtils.i(tag, "加入队列 size = " + dialogQueue.size());
        }

        // At most one queued dialog is current: the next one is polled only when none is current
        // and state is not saved. For example, with two gold rewards in a row, the first is polled
        // and shown, and the second stays queued until the first's dismiss listener clears
        // currentDialog.
        if (currentDialog == null && !stateSaved) {
            currentDialog = dialogQueue.poll();
            LogUtils.i(tag, "读取队列 size = " + dialogQueue.size());
            if (currentDialog != null) {
                // Any dismiss listener set earlier on the dialog is replaced here, so closing it
                // always advances the queue.
                currentDialog.setDismissListener(new DismissListener() {
                    @Override
                    public void onDismiss() {
                        onDialogClosed();
                    }
                });
            }
            // Only these three subclasses receive a show call.
            if (currentDialog instanceof GoldDialogFragment) {
                LogUtils.i(tag, "显示GoldDialogFragment弹窗");
                ((GoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);
            } else if (currentDialog instanceof ShowGoldDialogFragment) {
                LogUtils.i(tag, "显示ShowGoldDialogFragment弹窗");
                ((ShowGoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);
            } else if (currentDialog instanceof GameGoldDialogFragment) {
                LogUtils.i(tag, "显示ShowGameGoldDialogFragment弹窗");
                ((GameGoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);
            }

        }
    }

    private void onDialogClosed() {
        // When the last gold event type was "appInstall", the controller is stopped before the
        // next dialog is shown.
        if ("appInstall".equals(eventType)) {
            if (presenter != null) {
                presenter.onStop();
            }
        }
        currentDialog = null;
        enqueueAndShow(null);
        LogUtils.i(tag, "关闭弹窗监听");
    }

    @Override
    public void initImmersionBar() {
        // Sets white status and navigation bars, turns keyboard handling and full screen off, and
        // fits content to the system windows.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.barColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void showRedPack() {
        if (activity == null ||
                activity.isFinishing() ||
                activity.isDestroyed() ||
                !isAdded() ||
                isDetached()) {
            return;
        }
        if (DialogGuard.canShowRedPack()) {
            // The single red pack dialog is reused like the flop dialog. Its listener is
            // reattached on each call, so opening it plays a reward video.
            if (videoDialog==null){
                videoDialog = RandomRedPackDialog.newInstance();
                videoDialog.show(getChildFragmentManager(), tag);
            }else {
                if (!videoDialog.isShown()){
                    videoDialog.show(getChildFragmentManager(), tag);
                }
            }

            videoDialog.setListener(new RandomRedPackDialog.ClickListener() {
                @Override
                public void onOpen() {
                    showRewardVideo();
                }

                @Override
                public void onClose() {
                }
            });
        }
    }

    @Override
    public void onFetchGoldFail(String msg) {
        // A failure only logs and adCode keeps its value, so the next "ad" gold event sends the
        // request again.
        LogUtils.d("CircleLotteryFragment", "errMsg = " + msg);
    }
}
