/*
 * Dialog that fetches a gold award from GoldDialogPresenter when its view is built, then shows the
 * award, the updated balance and its money value. The caller must set type, action, position,
 * taskId, pkgName and optionally extraId through setParams, showWithParams or showWithSid before
 * initView runs, because initView reads them for both the double-button choice and the fetch. A
 * successful fetch adds the award to the balance stored under "KEY_USER_GOLD" in Hawk and posts
 * GoldUpdateEvent, while the double button starts a reward video keyed by the id kept in the
 * inherited did field. Closing may post RefreshHomeEvent or LotteryContinueEvent, depending on
 * type and position.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.LotteryContinueEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.utils.AnalyticsManager;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 金币领取对话框
 * </p>
 */
public class GoldDialogFragment extends BaseDialogFragment implements
        View.OnClickListener {

    private TextView goldText;
    private TextView userGoldText;
    private ImageView doubleBtn;
    private TextView userMoneyText;
    /**
     * Award kind sent to the presenter. It also picks whether the double button is offered and
     * whether dismissing refreshes the main home page.
     */
    private String type;
    private String action;
    private String taskId;
    private String pkgName;
    /**
     * Balance as a string, read from Hawk in initView and replaced after each award so that later
     * awards add onto the new total.
     */
    private String userGold;
    /**
     * Compared in onClick against GoldEvent.POSITION_HOME and POSITION_LOTTERY to choose what
     * closing the dialog does.
     */
    private int position;
    private String extraId;
    private boolean adClicked;

    private GoldDialogPresenter presenter;

    public static GoldDialogFragment newInstance() {
        GoldDialogFragment fragment = new GoldDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the "limitSignVideo" and "limitSqhb" types ask the main home page to refresh. Every
     * other type just dismisses.
     */
    private void dismissAndRefresh() {
        if ("limitSignVideo".equals(type) || "limitSqhb".equals(type)) {
            EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
        }
        super.dismiss(true);
    }

    /**
     * 请求双倍奖励，看视频
     */
    private void requestDoubleReward() {
        // Type 2000 marks the video as a double-reward request. did must already hold the id
        // stored by onFetchGoldSuccess.
        RewardVideoParam param = new RewardVideoParam();
        param.setType(2000);
        param.setTaskId(taskId);
        param.setPosition(position);
        param.setDid(did);
        startRewardVideo(param);
    }

    @Override
    public void onFetchGoldSuccess(int gold, String taskTitle) {
        // A result that arrives after the dialog has closed, begun closing or lost its host is
        // dropped, so no detached views are touched.
        if (isDismissing() || !isShowing || !isAdded() || contentView == null) {
            return;
        }
        LogUtils.i(TAG, "onFetchGoldSuccess gold = " + gold + " , msg = " + taskTitle);
        // "local" and "double" mean no further doubling is possible, so the button is hidden. Any
        // other title is kept as the id for a later double request.
        if ("local".equals(taskTitle) || "double".equals(taskTitle)) {
            if (doubleBtn != null) {
                doubleBtn.clearAnimation();
                doubleBtn.setVisibility(View.GONE);
            }
        } else {
            this.did = taskTitle;
        }

        // The new total is the balance (read in initView, kept after each award) plus this award. For
        // example, a stored "120" plus 30 gives 150. A non-numeric value goes through NumberUtils.parseInt.
        int userGoldCurrent = NumberUtils.parseInt(userGold) + gold;
        //        计算后得出的总金额
        Hawk.put("KEY_USER_GOLD", String.valueOf(userGoldCurrent));
        userGold = String.valueOf(userGoldCurrent);
        // The delay lets the new Hawk value be written before listeners of GoldUpdateEvent reread
        // the balance.
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300L);
        goldText.setText(Html.fromHtml(getString(R.string.dialog_gold, gold + "")));
        if (userGoldText != null && userMoneyText != null) {
            userGoldText.setText(String.valueOf(userGoldCurrent));
            userMoneyText.setText(getString(R.string.dialog_user_money, NumberUtils.formatMoney(userGoldCurrent)));
        }
        // The content stays hidden from initView until the award is known, then the loading state
        // is cleared.
        contentView.setVisibility(View.VISIBLE);
        setLoadingState(false);
    }

    @Override
    protected void initView(View layout) {
        contentView.setVisibility(View.GONE);
        TAG = "JLGoldDialogFragment";
        RelativeLayout dialogLay = layout.findViewById(R.id.dialogLay);
        goldText = layout.findViewById(R.id.goldTv);
        doubleBtn = layout.findViewById(R.id.doubleBtnIv);
        userGoldText = layout.findViewById(R.id.userGoldTv);
        closeBtn = layout.findViewById(R.id.closeIv);
        userMoneyText = layout.findViewById(R.id.userMoneyTv);
        userGold = Hawk.get("KEY_USER_GOLD", "0");
        // Each listed type gets no double button. Every other type shows it with an endlessly
        // repeating animation. The check runs before "jlvideo" is renamed below, so "jlvideo" also
        // hides the button.
        if (!"tencentDownload".equals(type)
                && !"tencentVideo".equals(type)
                && !"limitSignPop".equals(type)
                && !"jlvideo".equals(type)
                && !"videoInstall".equals(type)
                && !"index_rewardVideo".equals(type)
                && !"index_video".equals(type)
                && !"index_videoInstall".equals(type)
                && !"index_tencentVideo".equals(type)
                && !"video".equals(type)
                && !"appInstall".equals(type)
                && !"adReward".equals(type)
                && !"sdkAppInstall".equals(type)
                ) {
            doubleBtn.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_double_btn_anim);
            animation.setRepeatCount(Animation.INFINITE);
            doubleBtn.setAnimation(animation);
        } else {
            doubleBtn.clearAnimation();
            doubleBtn.setVisibility(View.GONE);
        }
        if (context != null) {
            // The presenter is created once and reused if the view is built again.
            if (presenter == null)
                presenter = new GoldDialogPresenter(this);
            // The server expects "video" for this type, so the rename happens just before the
            // fetch.
            if ("jlvideo".equals(type))
                type = "video";
            String sid = SpUtils.getString("sid", context);
            presenter.fetchGold(
                    sid,
                    type,
                    extraId,
                    action,
                    taskId,
                    pkgName
            );
        }
        closeBtn.setOnClickListener(this);
        doubleBtn.setOnClickListener(this);
        layout.findViewById(R.id.get_btn).setOnClickListener(this);
        // Loading stays on until onFetchGoldSuccess clears it. With no context, no fetch is made.
        RewardVideoPresenter.getInstance(context).reloadInvalidVideo();
        setLoadingState(true);
    }

    /**
     * 设置奖励参数
     *
     * @param type   奖励领取的类型
     */
    public void setParams(String type, String action, int position, String taskId, String pkgName, int from) {
        // Same fields as showWithParams but without showing the dialog. extraId keeps whatever
        // value it already had.
        this.type = type;
        this.taskId = taskId;
        this.action = action;
        this.pkgName = pkgName;
        this.position = position;
        loadTtAd = false;
    }

    /**
     * 领取奖励弹出窗口
     *
     * @param manager
     * @param tag
     * @param type     奖励领取的类型
     * @param action
     * @param position
     * @param taskId
     * @param pkgName
     * @param from
     */
    public void showWithParams(FragmentManager manager, String tag, String type, String action, int position, String taskId, String pkgName, int from) {
        // Fields must be set before super.show, because the view built afterwards reads them in
        // initView. extraId keeps its earlier value.
        this.type = type;
        this.taskId = taskId;
        this.action = action;
        this.pkgName = pkgName;
        this.position = position;
        loadTtAd = false;
        super.show(manager, tag);
    }

    /**
     * Same as showWithParams, but it also sets extraId, which initView passes to fetchGold.
     */
    public void showWithSid(FragmentManager manager, String tag, String type, String extraId, String action, int position, String taskId, String pkgName, int from) {
        this.type = type;
        this.taskId = taskId;
        this.extraId = extraId;
        this.action = action;
        this.pkgName = pkgName;
        this.position =position;
        loadTtAd = false;
        super.show(manager, tag);
    }

    @Override
    public void onFetchGoldFail(String errMsg) {
        setLoadingState(true);
        if (isDismissing()) return;
        // "done" means the day's runs of the task are used up, so the user is told to come back
        // tomorrow before the dialog closes.
        if ("done".equals(errMsg)) {//如果执行次数已经完成，提示请明天再来
            ToastUtils.show("今日任务已全部完成，请明天再来");
        }
        if (isShowing) {//出错时关闭并刷新
            dismissAndRefresh();
        }
        Log.e(TAG, "onFetchGoldFail errMsg = " + errMsg + " mType = " + type + " isShowing = " + isShowing);
        super.onFetchGoldFail(errMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIv:
                dismissAndRefresh();
                break;
            case R.id.doubleBtnIv:
                requestDoubleReward();
                AnalyticsManager.getInstance().onEvent(context, "count_click_jb_double");
                break;
            case R.id.get_btn:
                LogUtils.d(TAG, "mPosition = " + position + " isClickAd = " + adClicked + " isLoadTTAd = " + loadTtAd + " mType = " + type);
                // On the home position the dialog closes without any refresh event. The lottery
                // position first tells the lottery to continue with a video, then closes through
                // dismissAndRefresh.
                if (position == GoldEvent.POSITION_HOME) {
                    dismiss(true);
                    AnalyticsManager.getInstance().onEvent(context, "count_click_jb_ljlq");
                    return;
                } else if (position == GoldEvent.POSITION_LOTTERY) {
                    EventBus.getDefault().post(new LotteryContinueEvent(true, LotteryContinueEvent.TYPE_VIDEO));
                }
                dismissAndRefresh();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gold_base;
    }

}
