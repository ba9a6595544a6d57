/*
 * Binds a HomeMainUserInfo item to one header row of a multitype RecyclerView list. The row shows
 * a battery charging reward, the coin balance with a floating "+N" label, two countdown-driven
 * claim entries and up to two shaking task entries. onBindViewHolder copies the item's data into
 * the holder's views and state flags. The holder then handles clicks, countdown ticks and ends,
 * and attach/detach, mostly by posting EventBus events or starting activities. Countdown ticks
 * write the remaining seconds back into the bound item's data, so a later rebind starts from the
 * current value rather than the original one.
 */
package com.garrilix.wifi.main.view.binder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GetTaskListEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HelpEvent;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.ShowAdDialogEvent;
import com.garrilix.wifi.bean.ShowCountDownDialogEvent;
import com.garrilix.wifi.main.activity.DimensionActivity;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.AnalyticsManager;
import com.garrilix.wifi.utils.CommonUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.BatteryView;
import com.garrilix.wifi.view.StatusBarHeightView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import unnamed.ActivityHelper;
import unnamed.DelayedTask;
import unnamed.HomeFragmentCallback;
import unnamed.RewardListener;
import unnamed.RewardVideoPresenter;
import unnamed.TaskGuideHelper;
import unnamed.TaskScheduler;

/**
 * The binder keeps only the shared listener and the two ad helpers. All per-row state lives in the
 * view holder, so several holders can be bound by one binder.
 */
public class MainRechargeTopItemViewBinder extends ItemViewBinder<HomeMainUserInfo, MainRechargeTopItemViewBinder.MainRechargeTopViewHolder> {

    private static String TAG = "MainRechargeTopItemViewBinder";

    private RewardListener rewardListener;
    /**
     * Only null-checked: a non-null helper makes every bind call its report method, not just the
     * first bind.
     */
    private ActivityHelper firstAdHelper;
    private ActivityHelper secondAdHelper;

    public MainRechargeTopItemViewBinder(Context context, RewardListener rewardListener, ActivityHelper firstAdHelper, ActivityHelper secondAdHelper) {
        this.rewardListener = rewardListener;
        this.firstAdHelper = firstAdHelper;
        this.secondAdHelper = secondAdHelper;
    }

    @Override
    @NonNull
    protected MainRechargeTopViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        LogUtils.d(TAG, "onCreateViewHolder  ");
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.home_main_recharge_top_layout, parent, false);
        return new MainRechargeTopViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull MainRechargeTopViewHolder holder, @NonNull HomeMainUserInfo item) {
        LogUtils.d(TAG, "onBindViewHolder  ");
        HomeMainUserDataBean data = item.getData();
        // A missing data object returns before anything is written, so the holder keeps its
        // previous listener, flags and texts.
        if (data == null){
            return;
        }
        // The listener is assigned on each bind because the holder's clicks read it. userInfo is
        // stored so the countdown callbacks can write remaining seconds back into this item.
        holder.listener = rewardListener;
        holder.userInfo = item;
        // The recharge gold value is narrowed to int before it is handed to the battery view.
        holder.batteryView.setMaxRewardGold((int) data.getRecharge_gold());
        holder.batteryView.setRewardSecondGold(data.getRecharge_second());
        // Status 1001 takes the reward-gold path and shows or hides the finger guide depending on
        // isFull(). Any other non-zero status is passed straight to the battery view, and zero
        // leaves the view's status as it was.
        if (item.getBatteryStatus() == 1001) {
            //充电动画
            holder.batteryView.setRechargeGold(item.getRechargeGoldCount(), item.getRechargeAddGold());
            if (item.isFull()) {
                startFingerGuide(holder);
            }else {
                stopFingerGuide(holder);
            }
        } else if (item.getBatteryStatus() != 0) {
            holder.batteryView.setBatteryStatus(item.getBatteryStatus());
        }

        // Only a positive added amount plays the label, for example 5.0 shows "+5". The animator
        // moves the label up and hides it when it finishes.
        if (item.getRechargeAddGold() > 0){
            holder.animGoldTv.setText("+" +(int)item.getRechargeAddGold());
            holder.goldAnimator.start();
        }

        LogUtils.d(TAG,"holder.mCoinCount = " +holder.coinCount +" data.getGold() = " +data.getGold());
        // The text is rewritten only when the balance differs from the last bound value. coinCount
        // then records the new value for the next comparison.
        if (holder.coinCount != data.getGold()){
            holder.userGoldTv.setText("" + data.getGold());
        }

        holder.coinCount = data.getGold();

        if (firstAdHelper != null) {
            CommonUtils.reportFirstAd();
        }
        if (secondAdHelper != null) {
            CommonUtils.reportSecondAd();
        }

        //每日限时领金币
        int residueTime = item.getData().getResiduetime();
        LogUtils.d(TAG, "onBindViewHolder  residueTime = " + residueTime);
        // residueTime is in seconds and is started in milliseconds, so 30 becomes 30000. Zero
        // marks the entry as claimable without touching the tips text. -1 sets the tips text and
        // claimLater, and any other negative value leaves all flags as they were.
        if (residueTime > 0){
            // A positive time clears the saved countdown remainder and both claim flags before the
            // countdown restarts.
            holder.countdownRemain = 0;
            holder.limitCountdownEnded = false;
            holder.claimLater = false;
            holder.limitCountdown.start(item.getData().getResiduetime() * 1000);
        } else if (residueTime == 0){
            holder.limitCountdownEnded = true;
            holder.claimLater = false;
        } else if (residueTime == -1){
            holder.limitCountdownTips.setText("稍后领取");
            holder.claimLater =true;
        }

        //首页手气红包
        holder.sqhbCountdown.setVisibility(View.GONE);
        int sqhbResidueTime = data.getSqhbResiduetime();
        LogUtils.d(TAG, "onBindViewHolder  sqhbResidueTime = " + sqhbResidueTime);
        // Read as the limited gold above: a positive time counts down until a tap claims, zero
        // claims at once and -1 means all of today's packets are taken.
        if (sqhbResidueTime > 0) {
            holder.sqhbCanClaim = false;
            holder.sqhbFinished = false;
            // A running countdown shows the waiting icon. The end listener in the holder later
            // swaps in the claim icon.
            holder.sqhbImg.setBackgroundResource(R.mipmap.rewards_sqhb);
            holder.sqhbCountdown.setVisibility(View.VISIBLE);
            holder.sqhbCountdown.start(sqhbResidueTime * 1000);
        } else if (sqhbResidueTime == 0) {
            holder.sqhbCanClaim = true;
            holder.sqhbFinished = false;
        } else if (sqhbResidueTime == -1) {
            holder.sqhbFinished = true;
        }

        //任务入口
        List<MainHeaderTaskBean> mainHeaderTasks = item.getTaskBeanList();
        // Both entries are cleared and hidden first, so a list of one leaves the bottom entry
        // hidden. Items after the second are ignored.
        if (mainHeaderTasks != null && !mainHeaderTasks.isEmpty()){
            holder.leftTopTaskLay.clearAnimation();
            holder.leftBottomTaskLay.clearAnimation();
            holder.leftTopTaskLay.setVisibility(View.GONE);
            holder.leftBottomTaskLay.setVisibility(View.GONE);
            for (int i = 0; i < mainHeaderTasks.size();i++){
                MainHeaderTaskBean bean = mainHeaderTasks.get(i);
                if (i == 0){
                    holder.leftTopTask = bean;
                    holder.leftTopTaskName.setText(bean.getName());
                    holder.leftTopTaskLay.setVisibility(View.VISIBLE);

                    // Both entries share the holder's single shake animation, so they move in
                    // step.
                    startTaskShake(holder,holder.leftTopTaskLay);
                } else if (i == 1){
                    holder.leftBottomTask = bean;
                    holder.leftBottomTaskName.setText(bean.getName());
                    holder.leftBottomTaskLay.setVisibility(View.VISIBLE);
                    startTaskShake(holder,holder.leftBottomTaskLay);
                }
            }
        }else {
            holder.leftTopTaskLay.clearAnimation();
            holder.leftBottomTaskLay.clearAnimation();
            holder.leftTopTaskLay.setVisibility(View.GONE);
            holder.leftBottomTaskLay.setVisibility(View.GONE);
        }

        finishBind(holder);
    }

    private void finishBind(MainRechargeTopViewHolder holder) {
    }

    /**
     * Runs only while fingerGuideShown is false. The flag is set only when the guide view exists,
     * so a missing view lets a later bind try again. The Lottie animation is loaded from the
     * "finger_click_guide" asset folder and JSON file and loops until it is stopped.
     */
    private void startFingerGuide(MainRechargeTopViewHolder holder) {
        if (!holder.fingerGuideShown) {
            LottieAnimationView finger_click_guide_iv = holder.batteryView.getFinger_click_guide_iv();
            if (finger_click_guide_iv != null) {
                holder.fingerGuideShown = true;
                finger_click_guide_iv.useHardwareAcceleration(true);
                finger_click_guide_iv.setImageAssetsFolder("finger_click_guide");
                finger_click_guide_iv.setAnimation("finger_click_guide.json");
                finger_click_guide_iv.loop(true);
                finger_click_guide_iv.playAnimation();
                finger_click_guide_iv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Nothing changes unless isAnimating() returns true; otherwise fingerGuideShown keeps its
     * value.
     */
    private void stopFingerGuide(MainRechargeTopViewHolder holder) {
        LottieAnimationView finger_click_guide_iv = holder.batteryView.getFinger_click_guide_iv();
        if (finger_click_guide_iv != null && finger_click_guide_iv.isAnimating()) {
            // Clearing the flag lets the next full-battery bind start the guide again.
            holder.fingerGuideShown = false;
            finger_click_guide_iv.cancelAnimation();
            finger_click_guide_iv.setVisibility(View.GONE);
        }
    }

    /**
     * The holder is its own listener for clicks, for the limit countdown's end and one-second
     * ticks, for the sqhb countdown's attach state and for the fetch-gold callbacks. The sqhb
     * countdown's tick and end use anonymous listeners that share the holder's fields.
     */
    static class MainRechargeTopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CountdownView.OnCountdownEndListener, HomeFragmentCallback,View.OnAttachStateChangeListener, CountdownView.OnCountdownIntervalListener {

        public RewardListener listener;

        private ObjectAnimator goldAnimator;

        /**
         * Set when the server reports -1 for the limited gold. Tapping that entry then only shows
         * a toast.
         */
        private boolean claimLater;
        /**
         * True once the limited countdown has reached zero or the server reported zero. A tap then
         * posts the claim event instead of opening the countdown dialog.
         */
        private boolean limitCountdownEnded;
        /**
         * Set by a -1 sqhb time. A tap then only shows a toast.
         */
        private boolean sqhbFinished;
        /**
         * Set by a zero sqhb time or by the sqhb countdown ending, and cleared when a positive
         * time is bound.
         */
        private boolean sqhbCanClaim;
        private boolean fingerGuideShown;

        /**
         * Starts at 1 and afterwards holds the balance from the last bind, which is used to skip
         * unchanged text updates.
         */
        private int coinCount = 1;
        /**
         * Milliseconds saved from the sqhb countdown on detach and restarted on attach when
         * positive. The limited countdown's bind and end also reset it to zero.
         */
        private long countdownRemain;

        /**
         * Created lazily once per holder and reused by every later startTaskShake call.
         */
        private Animation shakeAnimation;

        /**
         * Replaced on each guided task click. The holder itself is passed as the helper's
         * callback.
         */
        private TaskGuideHelper taskGuideHelper;

        private HomeMainUserInfo userInfo;
        /**
         * Both task fields are left as they were when the list shrinks. Their layouts are hidden
         * then, and a GONE view receives no taps.
         */
        private MainHeaderTaskBean leftTopTask;
        private MainHeaderTaskBean leftBottomTask;

        private final BatteryView batteryView;
        private RelativeLayout leftTopTaskLay;
        private TextView leftTopTaskName;
        private RelativeLayout leftBottomTaskLay;
        private TextView leftBottomTaskName;

        private TextView helpView;

        private RelativeLayout sqhbLay;
        private ImageView sqhbImg;
        private CountdownView sqhbCountdown;
        private TextView sqhbTips;

        private ImageView limitCountdownImg;
        private CountdownView limitCountdown;
        private TextView limitCountdownTips;

        //转盘抽奖
        private ImageView lotteryIv;
        private ImageView luckyRedIv;

        private TextView withdrawTv;
        private TextView userGoldTv;
        private TextView animGoldTv;

        /**
         * Views are resolved and listeners wired once per holder, so binds only update content and
         * state.
         */
        MainRechargeTopViewHolder(@NonNull View itemView) {
            super(itemView);
            RelativeLayout mainUserInfoLay = itemView.findViewById(R.id.main_user_info_lay);
            leftTopTaskLay = itemView.findViewById(R.id.task_lay_left_top);
            TextView leftTopTaskGold = itemView.findViewById(R.id.task_gold_left_top);
            leftTopTaskName = itemView.findViewById(R.id.task_name_left_top);
            leftBottomTaskLay = itemView.findViewById(R.id.task_lay_left_bottom);
            TextView leftBottomTaskGold = itemView.findViewById(R.id.task_gold_left_bottom);
            leftBottomTaskName = itemView.findViewById(R.id.task_name_left_bottom);
            helpView = itemView.findViewById(R.id.helpTv);
            sqhbLay = itemView.findViewById(R.id.count_down_lay_1);
            sqhbImg = itemView.findViewById(R.id.count_down_img_1);
            sqhbCountdown = itemView.findViewById(R.id.count_down_view_1);
            sqhbTips = itemView.findViewById(R.id.count_down_tips_1);

            limitCountdownImg = itemView.findViewById(R.id.count_down_img);
            limitCountdown = itemView.findViewById(R.id.count_down_view);
            limitCountdownTips = itemView.findViewById(R.id.count_down_tips);
            RelativeLayout countDownLay = itemView.findViewById(R.id.count_down_lay);
            lotteryIv = itemView.findViewById(R.id.iv_dzp);
            luckyRedIv = itemView.findViewById(R.id.luckyRedIv);
            StatusBarHeightView topBarLay = itemView.findViewById(R.id.top_bar_lay);

            withdrawTv = itemView.findViewById(R.id.withdrawTv);
            userGoldTv = itemView.findViewById(R.id.userGoldTv);
            animGoldTv = itemView.findViewById(R.id.animGoldTv);

            batteryView = itemView.findViewById(R.id.battery_view);

            View rewardLay = batteryView.getRewardGoldLay();
            // The battery view may return no reward layer, and then no listener is set. Its clicks
            // reach onClick, which dispatches on the view id.
            if (rewardLay != null){
                rewardLay.setOnClickListener(this);
            }

            helpView.setOnClickListener(this);
            withdrawTv.setOnClickListener(this);

            lotteryIv.setOnClickListener(this);
            luckyRedIv.setOnClickListener(this);
            sqhbLay.setOnClickListener(this);

            limitCountdownImg.setOnClickListener(this);
            limitCountdown.setOnCountdownEndListener(this);
            // The 1000 ms interval gives one tick per second, each of which writes the remaining
            // seconds back to the item.
            limitCountdown.setOnCountdownIntervalListener(1000,this);

            leftTopTaskLay.setOnClickListener(this);
            leftBottomTaskLay.setOnClickListener(this);

            // Only the sqhb countdown tracks attach state. Its remaining time is saved on detach
            // and restarted on attach.
            sqhbCountdown.addOnAttachStateChangeListener(this);
            sqhbCountdown.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
                @Override
                public void onInterval(CountdownView cv, long remainTime) {
                    if (userInfo != null && userInfo.getData() != null){
                        // The cast applies before the division, so milliseconds become int and
                        // then whole seconds; 45300 ms is stored as 45.
                        userInfo.getData().setSqhbResiduetime((int)remainTime/1000);
                    }
                    LogUtils.d(TAG, "mLuckCountDownView onInterval  SqhbResiduetime = " + remainTime);
                }
            });
            sqhbCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    // The sqhb end swaps to the claim icon and marks the entry claimable. Unlike
                    // the limit countdown, it posts nothing and waits for a tap.
                    if (cv == null){
                        return;
                    }
                    if (sqhbCountdown == null || sqhbTips == null){
                        return;
                    }
                    long remainTime = cv.getRemainTime();
                    LogUtils.d(TAG, "mLuckCountDownView end RemainTime = " + remainTime);
                    sqhbCountdown.setVisibility(View.GONE);
                    sqhbImg.setBackgroundResource(R.drawable.home_icon_shouqihblq);
                    sqhbCanClaim = true;
                    sqhbFinished = false;
                }
            });
            initGoldAnimator();
        }

        /**
         * Only these seven task strings create a TaskGuideHelper before the jump. All other tasks
         * go straight to jumpToTask.
         */
        private boolean isAddGoldTask(String taskType){
            boolean isAddGold = false;
            if ("index_guideXcx".equals(taskType)
                    || "index_guideSign".equals(taskType)
                    || "index_guideXyx".equals(taskType)
                    || "index_guideLottery".equals(taskType)
                    || "index_guideFlop".equals(taskType)
                    || "index_guideIdionsPuzzle".equals(taskType)
                    || "index_guideRecharge".equals(taskType)){
                isAddGold = true;
            }
            LogUtils.d(TAG,"taskType = "+taskType +" isAddGold = "+isAddGold);
            return isAddGold;
        }

        private void initGoldAnimator(){
            // The null check keeps one animator per holder. The listener is added on each call,
            // and this method is called once, from the constructor.
            if (goldAnimator == null){
                // translationY goes from 0 to -60, moving the label 60 px up over 600 ms at
                // constant speed.
                goldAnimator = ObjectAnimator.ofFloat(animGoldTv,"translationY",0,-60f);
                goldAnimator.setDuration(600);
                goldAnimator.setInterpolator(new LinearInterpolator());
            }
            goldAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animGoldTv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // INVISIBLE rather than GONE keeps the label's layout space, so the row does
                    // not shift when the label hides.
                    animGoldTv.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        /**
         * 开始跳转到指定的任务
         */
        private void jumpToTask(final Context context, final MainHeaderTaskBean mainHeaderTask, final int taskPosition){
            LogUtils.d(TAG,"start jump --------------------- ");
            // The work runs 50 ms later. The guards in run() check the view and the login state at
            // that moment, not at click time.
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (userGoldTv == null) return;
                    if (!CommonUtils.isLoggedIn()) return;
                    LogUtils.d(TAG, "start run mCoinCount = "+coinCount);

                    if ("index_adPop".equals(mainHeaderTask.getTask())){
                        // Ad type "1" posts the JL dialog carrying the task's gold and ad task id.
                        // Any other type posts the TT dialog without them.
                        if ("1".equals(mainHeaderTask.getAdtype())){
                            ShowAdDialogEvent dialogEvent = new ShowAdDialogEvent(true, ShowAdDialogEvent.JL_DIALOG);
                            dialogEvent.setGold(mainHeaderTask.getAdGold());
                            dialogEvent.setTaskId(mainHeaderTask.getAdTaskid());
                            EventBus.getDefault().post(dialogEvent);
                        }else {
                            EventBus.getDefault().post(new ShowAdDialogEvent(true, ShowAdDialogEvent.TT_DIALOG));
                        }
                        LogUtils.d(TAG,"打开弹框  ");
                    }else if ("index_guideSign".equals(mainHeaderTask.getTask())){
                        //签到
                        if (context == null){
                            return;
                        }
                        // Sign-in opens through DispatchActivity with the task string as its key.
                        DispatchActivity.startDispatch(context,"index_guideSign","");
                        LogUtils.d(TAG,"打开签到界面  ");
                    }else if ("index_guideLottery".equals(mainHeaderTask.getTask())){
                        //大转盘
                        if (context == null){
                            return;
                        }
                        Intent intent = new Intent(context, InnerSplashActivity.class);
                        // The sign-in, lottery, flop, withdraw and lucky-red entries all open
                        // InnerSplashActivity. Each passes a different EXTRA_POSITION value.
                        intent.putExtra(InnerSplashActivity.EXTRA_POSITION,2);
                        context.startActivity(intent);
                        LogUtils.d(TAG,"打开大转盘  ");
                    }else if ("index_guideFlop".equals(mainHeaderTask.getTask())){
                        //幸运翻牌
                        if (context == null){
                            return;
                        }
                        Intent intent = new Intent(context, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.EXTRA_POSITION,1);
                        context.startActivity(intent);
                        LogUtils.d(TAG,"打开幸运翻牌  ");
                    }else if ("index_guideIdionsPuzzle".equals(mainHeaderTask.getTask())){
                        //成语
                        if (context == null){
                            return;
                        }
                        EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                        // The host is closed only when it is a DimensionActivity. Any other host
                        // stays open after the page event is posted.
                        if (context instanceof DimensionActivity){
                            ((Activity)context).finish();
                        }
                        LogUtils.d(TAG,"打开成语 ");
                    }else if ("index_guideRecharge".equals(mainHeaderTask.getTask())){
                        if (context == null){
                            return;
                        }
                    }else {
                        // The final branch takes every other task string, including "index_video",
                        // whose type is rewritten according to adtype.
                        String taskType = mainHeaderTask.getTask();
                        if ("index_video".equals(taskType)){
                            if ("1".equals(mainHeaderTask.getAdtype())){
                                taskType = "index_tencentVideo";
                            }else {
                                taskType = "rewardVideo";
                            }
                        }
                        if (context == null){
                            return;
                        }
                        LogUtils.d(TAG, "打开视频 type = " + taskType);
                        // Both casts need the context to be an Activity; any other context throws
                        // ClassCastException here.
                        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance((Activity) context);
                        // The presenter is given the header slot position and the task id, and its
                        // listener is cleared before the video is requested.
                        presenter.setTaskInfo(taskPosition,mainHeaderTask.getTaskid(),"");
                        presenter.setListener(null);
                        presenter.showRewardVideoCallback(3000, (Activity) context);
                    }
                }
            }, 50);

        }

        /**
         * 处理任务点击事件
         */
        private void onTaskClick(View v,Context context,MainHeaderTaskBean mainHeaderTask, final int position){
            // A null context or task, or an empty task string, ignores the tap. The caller still
            // hides the entry afterwards.
            if (context == null || mainHeaderTask == null || TextUtils.isEmpty(mainHeaderTask.getTask())) {
                return;
            }
            if (isAddGoldTask(mainHeaderTask.getTask())){
                taskGuideHelper = new TaskGuideHelper(context,this);
                taskGuideHelper.start(mainHeaderTask);
            }
            jumpToTask(context,mainHeaderTask,position);
        }

        @Override
        public void onClick(View v) {
            // The click proceeds only when CommonUtils.isFastClick() returns true; otherwise the
            // tap is dropped before any case runs.
            if (!CommonUtils.isFastClick()){
                return;
            }
            Context context = this.itemView.getContext();
            if (context == null){
                return;
            }
            switch (v.getId()){
                case R.id.battery_bg_lay:
                    if (this.listener != null && batteryView != null) {
                        // A reward is paid only when the battery view holds at least 1 gold. The
                        // count is passed as a string, so 3 becomes "3". The finger guide is then
                        // stopped, just as stopFingerGuide does.
                        if (batteryView.getRechargeRewardGoldCount() >= 1) {
                            this.listener.onReward(batteryView.getRechargeRewardGoldCount() + "");
                            LottieAnimationView finger_click_guide_iv = batteryView.getFinger_click_guide_iv();
                            if (finger_click_guide_iv != null && finger_click_guide_iv.isAnimating()) {
                                fingerGuideShown = false;
                                finger_click_guide_iv.cancelAnimation();
                                finger_click_guide_iv.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The analytics event is logged on every tap of this id, whether or not a
                    // reward was paid.
                    AnalyticsManager.getInstance().onEvent(context,"count_click_cdq");
                    break;
                case R.id.iv_dzp:
                    EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                    if (context instanceof DimensionActivity){
                        ((Activity)context).finish();
                    }
                    break;
                case R.id.helpTv:
                    EventBus.getDefault().post(new HelpEvent(1));
                    break;
                case R.id.withdrawTv:
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_POSITION,10);
                    context.startActivity(intent);
                    break;
                case R.id.task_lay_left_top:
                    // A "limitSignVideo" task posts the claim event directly, and other tasks go
                    // through onTaskClick. Either way the entry is hidden until the next bind
                    // shows it again.
                    if (leftTopTask != null && "limitSignVideo".equals(leftTopTask.getTask())) {
                        EventBus.getDefault().post(new GoldEvent(true,"limitSignVideo" ,GoldEvent.POSITION_HOME,""));
                    }else {
                        onTaskClick(v,context,leftTopTask,GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_TOP);
                    }
                    leftTopTaskLay.clearAnimation();
                    leftTopTaskLay.setVisibility(View.GONE);
                    break;
                case R.id.task_lay_left_bottom:
                    if (leftBottomTask != null && "limitSignVideo".equals(leftBottomTask.getTask())) {
                        EventBus.getDefault().post(new GoldEvent(true,"limitSignVideo" ,GoldEvent.POSITION_HOME,""));
                    }else {
                        onTaskClick(v,context,leftBottomTask,GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_BOTTOM);
                    }
                    leftBottomTaskLay.clearAnimation();
                    leftBottomTaskLay.setVisibility(View.GONE);
                    break;
                case R.id.count_down_img:
                    // Order matters: claimLater wins over limitCountdownEnded. Otherwise the
                    // dialog gets the countdown's remaining milliseconds.
                    if (claimLater) {
                        ToastUtils.showToast("今日限时任务已全部完成，请明天再来");
                        return;
                    }

                    if (limitCountdownEnded) {
                        EventBus.getDefault().post(new GoldEvent(true, "limitSignVideo", GoldEvent.POSITION_HOME, ""));
                    } else {
                        long remainTime = limitCountdown.getRemainTime();
                        EventBus.getDefault().post(new ShowCountDownDialogEvent(true, remainTime, "limitSignVideo"));
                    }
                    break;
                case R.id.luckyRedIv:
                    Intent luckyRedIntent = new Intent(context, InnerSplashActivity.class);
                    luckyRedIntent.putExtra(InnerSplashActivity.EXTRA_POSITION,3);
                    context.startActivity(luckyRedIntent);
                    break;
                case R.id.count_down_lay_1:
                    //手气红包点击
                    if (sqhbFinished) {
                        ToastUtils.showToast("今日手气红包领取完毕，请明天再来");
                        return;
                    }

                    if (sqhbCanClaim) {
                        EventBus.getDefault().post(new GoldEvent(true, "limitSqhb", GoldEvent.POSITION_HOME, ""));
                    } else {
                        long remainTime = sqhbCountdown.getRemainTime();
                        EventBus.getDefault().post(new ShowCountDownDialogEvent(true, remainTime, "limitSqhb"));
                    }
                    break;
            }
        }

        @Override
        public void onEnd(CountdownView cv) {
            if (limitCountdown == null || limitCountdownTips == null){
                return;
            }
            if (cv == null){
                return;
            }
            long remainTime = cv.getRemainTime();
            LogUtils.d(TAG,"CountdownView end RemainTime = "+remainTime);
            countdownRemain = 0;
            if (userInfo != null){
                // Writing zero means a later rebind takes the zero branch and does not restart the
                // countdown.
                userInfo.getData().setResiduetime(0);
            }
            limitCountdownEnded = true;
            claimLater = false;
            LogUtils.d(TAG, "CountdownView end ----- ");
            // Ending posts the claim event at once, so no tap is needed for the limited gold.
            EventBus.getDefault().post(new GoldEvent(true, "limitSignVideo", GoldEvent.POSITION_HOME, ""));
        }

        @Override
        public void onFetchGoldSuccess(int gold, String msg) {
            // After a successful fetch, the task list is refreshed 500 ms later through
            // GetTaskListEvent. A failure is only logged.
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new GetTaskListEvent());
                }
            },500);
            LogUtils.d(TAG,"msg = "+msg +" gold = "+gold);
        }

        @Override
        public void onFetchGoldFail(String errMsg) {
            LogUtils.d(TAG,"errMsg = "+errMsg);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // A positive saved remainder restarts the countdown from that point, for example 12000
            // ms resumes at 12 seconds.
            if (sqhbCountdown != null && countdownRemain > 0) {
                sqhbCountdown.start(countdownRemain);
            }
            LogUtils.d(TAG,"CountDown onViewAttachedToWindow  CountDownTime = "+countdownRemain);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (sqhbCountdown != null){
                // The remaining milliseconds are captured when the view leaves the window, for
                // onViewAttachedToWindow to reuse.
                countdownRemain = sqhbCountdown.getRemainTime();
            }
            LogUtils.d(TAG,"CountDown onViewDetachedFromWindow  CountDownTime = "+countdownRemain);
        }

        @Override
        public void onInterval(CountdownView cv, long remainTime) {
            if (userInfo != null && userInfo.getData() != null){
                // Each one-second tick stores whole seconds in the item, so a rebind restarts the
                // limited countdown from there.
                userInfo.getData().setResiduetime((int)remainTime/1000);
            }
            LogUtils.d(TAG, "CountDown onInterval  remainTime = " + remainTime);
        }
    }

    /**
     * The views are null-checked before anything else. Any running animation is cleared first, so
     * repeated binds do not stack animations.
     */
    private void startTaskShake(MainRechargeTopViewHolder holder,View rootView){
        if (rootView == null || holder == null){
            return;
        }
        clearViewAnimation(rootView);
        if (holder.shakeAnimation == null){
            // The view moves 15 px down over 500 ms, then reverses, and repeats without end until
            // clearAnimation is called.
            holder.shakeAnimation = new TranslateAnimation(0, 0, 0, 15);
            holder.shakeAnimation.setDuration(500);
            holder.shakeAnimation.setRepeatMode(Animation.REVERSE);
            holder.shakeAnimation.setRepeatCount(Animation.INFINITE);
        }
        rootView.startAnimation(holder.shakeAnimation);
    }

    private void clearViewAnimation(View view){
        if (view == null){
            return;
        }
        view.clearAnimation();
    }
}
