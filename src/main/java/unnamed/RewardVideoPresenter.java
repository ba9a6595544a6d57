/*
 * Runs a rewarded-video flow and turns its completion into an app event chosen by an integer
 * reward type. Callers first call setTaskInfo to store position, task id and device id, then call
 * showRewardVideo or showRewardVideoCallback, which pick the reward type, clear the dispatch guard
 * and either go through FullScreenVideoPresenter or complete at once via prepareVideo. Either
 * route ends in onConfirm, which posts one EventBus event per show; type 2000 instead sends a gold
 * request and reports the result to the TaskSource listener. One shared instance is reached
 * through getInstance.
 */
package unnamed;

import android.app.Activity;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.DpRewardEvent;
import com.garrilix.wifi.bean.GoldBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.NewUserRedPacketEvent;
import com.garrilix.wifi.bean.RedPackRewardEvent;
import com.garrilix.wifi.bean.SignEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.CommonUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SharedPreferencesUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;

// With the ad stand-in (AdSdkManager) no video plays: prepareVideo completes at once through onConfirm.
public class RewardVideoPresenter implements FullScreenCallback {

    private String tag = "RewardVideoPresenter";
    /**
     * Receives the outcome of requestDoubleGold; stop clears it, so replies that arrive later are
     * dropped by the null checks.
     */
    private TaskSource listener;
    private Activity activity;
    /**
     * Device id stored by setTaskInfo and sent with the double-gold request.
     */
    private String did;
    /**
     * Set by setTaskInfo; copied into several events and compared when the reward type is 5000.
     */
    private int position;
    private String taskId;
    /**
     * True only for the four home-header task positions; it changes the type-3000 gold event's
     * type and task id.
     */
    private boolean floatTask;
    /**
     * Stored by each show call and read by dispatchRewardEvent to choose the event.
     */
    private int rewardType;//RewardVideo类型
    /**
     * Cleared at the start of each show and set as dispatch begins, so a repeated onConfirm for
     * the same show posts nothing.
     */
    private boolean rewardDispatched;

    /**
     * Read only through isLoadSuccess, whose value the show path logs.
     */
    private boolean loadSuccess;
    /**
     * When true, the next show goes through the full-screen presenter, and the flag is reset so
     * the show after it takes the direct route.
     */
    private boolean showFullScreen;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RewardVideoPresenter instance;

    public RewardVideoPresenter(Activity activity) {
        // On a new object the stored activity is still null, so the condition holds and the given
        // activity is always kept here.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || activity instanceof HomeActivity) {
            this.activity = activity;
        }
        init();
    }

    public void onVideoClosed() {
    }

    /**
     * Registers this object as the callback so the full-screen presenter's confirmation comes back
     * through onConfirm.
     */
    private void requestFullScreenVideo() {
        FullScreenVideoPresenter videoPresenter = FullScreenVideoPresenter.getInstance(activity);
        videoPresenter.setListener(this);
        videoPresenter.showFullScreen(activity, CloseFullScreenVideoEvent.POSITION_REWARD);
    }

    @Override
    public void onConfirm() {
        // Only the first confirmation after a show dispatches; the log line below runs on every
        // call.
        if (!rewardDispatched) {//防止RewardVideo回调多次
            dispatchRewardEvent();
        }
        LogUtils.d(tag, "FullScreen adClose  showFullScreen = " + showFullScreen);
    }

    /**
     * The guard flag is set before posting so that a confirm arriving during dispatch cannot post
     * a second event.
     */
    private void dispatchRewardEvent() {
        rewardDispatched = true;
        LogUtils.d(tag, "RewardVideo type = " + rewardType);
        switch (this.rewardType) {
            case 16000:
                EventBus.getDefault().post(new DpRewardEvent(position, 2, ""));
                break;
            case 13000:
                EventBus.getDefault().post(new HomeRewardVideoTaskEvent(taskId, HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK,2));
                break;
            case 12000:
                EventBus.getDefault().post(new HomeRewardVideoTaskEvent(taskId, HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK,1));
                break;
            case 15000:
                EventBus.getDefault().post(new HomeRewardVideoTaskEvent(taskId, position,3));
                break;
            case 11000:
                EventBus.getDefault().post(new NewUserRedPacketEvent(false));
                break;
            case 11001:
                EventBus.getDefault().post(new NewUserRedPacketEvent(true));
                break;
            case 8000:
                EventBus.getDefault().post(new SignEvent());
                break;
            case 5000:
                EventBus.getDefault().post(new TaskContinueEvent(5000, position));
                break;
            case 7000:
                EventBus.getDefault().post(new TaskContinueEvent(7000, position));
                break;
            case 9000:
                EventBus.getDefault().post(new GoldEvent(true, "ad", GoldEvent.POSITION_HOME, ""));
                break;
            // Example: after setTaskInfo with a home-header position, floatTask is true, so the
            // event carries type "index_video" and the task id; any other position gives "video"
            // and an empty id.
            case 3000:
                String type = "video";
                if (floatTask) {
                    type = "index_video";
                }
                GoldEvent goldEvent = new GoldEvent(true, type, GoldEvent.POSITION_HOME, floatTask ? taskId : "");
                EventBus.getDefault().post(goldEvent);
                break;
            // Unlike the other types, the result comes back asynchronously through the listener,
            // not through EventBus.
            case 2000:
                //视频翻倍
                requestDoubleGold();
                break;
            case 4000:
                EventBus.getDefault().post(new TaskContinueEvent(TaskContinueEvent.GUESS_IDIOM, position));
                break;
            case 14000:
                EventBus.getDefault().post(new RedPackRewardEvent(position, "adReward"));
                break;
            // Unknown types post nothing, yet the completion statistic below is still recorded.
            default:
                break;
        }
        StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_reward_video_play_complete");
        LogUtils.d(tag, "rewardVideoAd Callback");
    }

    /**
     * The activity argument matters only when the instance is first built; later callers pass
     * their activity through the show methods.
     */
    public static RewardVideoPresenter getInstance(Activity activity) {
        if (instance == null) {
            synchronized (RewardVideoPresenter.class) {
                if (instance == null) {
                    instance = new RewardVideoPresenter(activity);
                }
            }
        }
        return instance;
    }

    private void init() {

    }

    private void reloadVideo() {

    }

    /**
     * Completes synchronously, so the reward event is posted before showRewardVideo returns.
     */
    private void prepareVideo() {
        onConfirm();
    }

    /**
     * position 激励视频位置
     * taskId 多金币激励视频id
     */
    public void setTaskInfo(int pos, String task_id, String dev_id) {
        this.position = pos;
        this.taskId = task_id;
        this.did = dev_id;
        if (position == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_TOP
                || position == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_BOTTOM
                || position == GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_TOP
                || position == GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_BOTTOM) {
            floatTask = true;
        } else {
            floatTask = false;
        }
        LogUtils.i(tag, "Position = " + position + " taskId = " + taskId + " isFloatTask = " + floatTask);
    }

    /**
     * rewardVideo 类型
     *
     * @param rewardType rewardVideo 类型
     */
    public void showRewardVideo(int rewardType, int showType, Activity activity) {
        LogUtils.i(tag, "showRewardVideo loadSuccess = " + isLoadSuccess());
        // Calls that come too fast are dropped, except showType 112 or when all ads are closed.
        if (!CommonUtils.isClickAllowed() && 112 != showType && !AppApplication.isCloseAllAd) {
            LogUtils.i(tag, "1 点击太快 showType = " + showType);
            return;
        }
        // The stored activity is replaced when it is gone or finishing, and a HomeActivity caller
        // always replaces it.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || activity instanceof HomeActivity) {
            this.activity = activity;
        }
        this.rewardType = rewardType;
        // Example: type 5000 with position POSITION_HOME_FLOW sets the flag true; type 5000 at
        // another position sets it false.
        if (rewardType == 11000
                || rewardType == 11001
                || (rewardType == 5000 && position == GoldEvent.POSITION_HOME_FLOW)
                || (rewardType == 5000 && position == GoldEvent.POSITION_HOME_POWER_UP)) {
            AppApplication.initialized = true;
        } else {
            AppApplication.initialized = false;
        }

        rewardDispatched = false;

        // With all ads closed the reward is granted immediately, without any video route.
        if (AppApplication.isCloseAllAd) {
            dispatchRewardEvent();
            return;
        }

        if (showFullScreen) {
            requestFullScreenVideo();
            showFullScreen = false;
        } else {
            prepareVideo();
        }
    }

    /**
     * rewardVideo 回调
     */
    public void showRewardVideoCallback(int callBackType, Activity activity) {
        LogUtils.i(tag, "showRewardVideo callBackType = " + callBackType);
        if (!CommonUtils.isClickAllowed() && !AppApplication.isCloseAllAd) {
            LogUtils.i(tag, "2 点击太快 showType = ");
            return;
        }
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || activity instanceof HomeActivity) {
            this.activity = activity;
        }
        this.rewardType = callBackType;
        if (callBackType == 11000
                || callBackType == 11001
                || (callBackType == 5000 && position == GoldEvent.POSITION_HOME_FLOW)
                || (callBackType == 5000 && position == GoldEvent.POSITION_HOME_POWER_UP)) {
            AppApplication.initialized = true;
        } else {
            AppApplication.initialized = false;
        }

        rewardDispatched = false;

        if (AppApplication.isCloseAllAd) {
            dispatchRewardEvent();
            return;
        }

        if (showFullScreen) {
            requestFullScreenVideo();
            showFullScreen = false;
        } else {

            prepareVideo();
        }
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
    }

    /**
     * 验证视频是否预加载
     */
    public void reloadInvalidVideo() {
        // Reloads only when the video is invalid and a reload is also needed.
        if (!CommonUtils.isVideoValid() && CommonUtils.needsVideoReload()) {
            LogUtils.i(tag, "video Invalid Reload ...... ");
            reloadVideo();
        }
    }

    /**
     * 请求多倍金币视频
     */
    public void requestDoubleGold() {
        LogUtils.d(tag, "---------- did =" + did + " mTaskId = " + taskId);
        if (activity == null){
            return;
        }
        GoldRequest goldRequest = new GoldRequest(new DataCallback<GoldBean>() {
            @Override
            public void onSuccess(GoldBean result, int code) {
                // Code 200 passes the gold amount to the listener tagged "double"; any other code
                // shows the server message and reports it as a failure.
                if (code == 200) {
                    int gold = result.getGold();
                    if (listener != null) {
                        listener.onGoldReward(gold, "double");
                    }
                } else {
                    ToastUtils.show(result.getMsg());
                    if (listener != null) {
                        listener.onGoldFailed(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                // Transport failures hand the listener a fixed network-error message instead of
                // msg.
                if (listener != null) {
                    listener.onGoldFailed("网络错误、请稍后重试");
                }
            }
        });
        goldRequest.request(SharedPreferencesUtils.getString("sid", activity), did, taskId);
    }

    public void setListener(TaskSource listener) {
        this.listener = listener;
    }

    /**
     * Drops the activity and listener so that pending gold replies and later double-gold requests
     * do nothing until they are set again.
     */
    public void stop() {
        activity = null;
        listener = null;
    }
}
