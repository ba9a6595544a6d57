/*
 * Runs a draggable floating reward widget in its own window. initView inflates the ring, the gift
 * and two Lottie animations, sets the ring's maximum and adds the window; showView later moves it
 * onto the current FragmentActivity, which the dialogs and the video need. Progress fed through
 * addProgress fills the ring, whose reward callback marks the round done and starts the
 * animations; a tap in that state opens the reward dialog, and confirming it requests a reward
 * video. Fetch results set the round and day flags, a drag repositions the window, a release
 * slides it to the nearer edge on a worker thread, and an orientation listener rotates the
 * content; initView must run before showView.
 */
package com.garrilix.wifi.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.DpRewardData;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.utils.AccountUtils;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ScreenUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import unnamed.AppConfig;
import unnamed.ClickListener;
import unnamed.RewardDialog;
import unnamed.RewardDialogFragment;
import unnamed.RewardListener;
import unnamed.RewardVideoPresenter;
import unnamed.RewardViewListener;
import unnamed.TaskScheduler;

/**
 * 奖励任务悬浮View
 */
public class DpRewardView implements RewardListener,View.OnClickListener {
    /**
     * Created on the first tap after a finished round and then reused; later taps show it again
     * only when isActive reports false.
     */
    private RewardDialogFragment rewardDialogFragment;
    /**
     * Created once and reused; it is shown again only when isShowing reports false, always with
     * the current rewardData.
     */
    private RewardDialog resultDialog;
    /**
     * Replaced by the activity whenever showView gets a new one. An Activity context gives an
     * application window in showFloatView, while any other context gives a system overlay window
     * type.
     */
    private Context context;
    private CustomCircleProgressBar progressBar;

    private ImageView giftImage;//圆圈中间的礼盒

    private LottieAnimationView rewardAnimation;//领取奖励动画

    private LottieAnimationView guideAnimation;//引导动画

    /**
     * Null until showView runs, and isActivityInvalid treats that as invalid, so no dialog, video
     * or fetch callback acts before then.
     */
    private FragmentActivity activity;//用于获取fragmentManager显示弹窗
    private DpRewardData rewardData;

    /**
     * Only the context is kept here. initView must run before showView, because showFloatView
     * measures rootView.
     */
    public DpRewardView(Context context, RewardViewListener listener) {
        this.context = context;
    }

    /**
     * True before showView supplies an activity and once that activity is finishing or destroyed.
     * Dialog, video and fetch callbacks return early in that case, so no fragment is shown on a
     * dead activity.
     */
    private boolean isActivityInvalid() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    // 旋转Device方向动画时间
    private static final int ROTATION_DURATION = 300;
    private View rootView;
    private String gold;//奖励数量（G币金额）
    private String redAmount;//红包数量（元）

    /**
     * The last quadrant angle applied, starting at 0, so a first reading near 0 starts no
     * animation.
     */
    private int orientation;
    private ObjectAnimator rotateAnimator;

    /**
     * A new animation starts only when the quadrant changes. The view turns opposite to the
     * device: 90 maps to -90, 270 to +90, 180 to 180 and anything else to 0, each over 300 ms.
     */
    private void rotateView(int orientation) {
        if (rootView == null) {
            return;
        }
        if (this.orientation != orientation) {
            this.orientation = orientation;
            if (orientation == 90) {
                rotateAnimator = ObjectAnimator.ofFloat(rootView, "rotation", -90);
                rotateAnimator.setDuration(ROTATION_DURATION);
                rotateAnimator.start();
            } else if (orientation == 180) {
                rotateAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 180);
                rotateAnimator.setDuration(ROTATION_DURATION);
                rotateAnimator.start();
            } else if (orientation == 270) {
                rotateAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 90);
                rotateAnimator.setDuration(ROTATION_DURATION);
                rotateAnimator.start();
            } else {
                rotateAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 0);
                rotateAnimator.setDuration(ROTATION_DURATION);
                rotateAnimator.start();
            }
        }
    }

    /**
     * View.isAttachedToWindow needs API 19. Callers use it so that a detached view is added again
     * before updateViewLayout, which requires an attached view. It throws if rootView is null.
     */
    @TargetApi(19)
    private boolean isViewAttached() {
        return rootView.isAttachedToWindow();
    }

    /**
     * Acts only for a logged-in account. The fragment is shown on the first call and afterwards
     * only when it reports inactive. The confirm listener is set again on each call, and
     * confirming leads to openRewardVideo.
     */
    private void showRewardDialog() {

        if (isActivityInvalid()){
            return;
        }
        if (AccountUtils.isLogin()) {
            if (rewardDialogFragment == null) {
                rewardDialogFragment = RewardDialogFragment.newInstance();
                rewardDialogFragment.show(activity.getSupportFragmentManager(), "RewardDialog");
            } else if (!rewardDialogFragment.isActive()) {
                rewardDialogFragment.show(activity.getSupportFragmentManager(), "RewardDialog");
            }

            rewardDialogFragment.setClickListener(new ClickListener() {
                @Override
                public void onConfirm() {
                    //领取奖励，需要请求视频广告
                    openRewardVideo();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * 移动位置后重新刷新位置
     */
    private void moveToEdge(int x) {
        //判断靠左还是靠右
        if (x < screenWidth / 2) {
            // The left half of the screen slides left and the right half slides right, 80 px every
            // 10 ms. Example: with screenWidth 1080, a release at x=300 is below 540, so the step
            // is -80 and x goes 220, 140, 60, then -20, which is clamped to 0 and ends the loop.
            moveStep = -80;
        } else {
            moveStep = 80;
        }
        // moving is volatile, so hideView and removeRootView can stop the loop from the UI thread.
        moving = true;
        //不断的刷新浮窗位置，使其慢慢移动
        if (moveRunnable == null) {
            // Built once and reused by every later call. It reads moveStep and moving live, so
            // each new thread picks up the current direction.
            moveRunnable = new Runnable() {
                public void run() {
                    // This loop runs off the UI thread; only the window update itself is posted
                    // back to it.
                    while (moving) {
                        layoutParams.x += moveStep;
                        //到达边界时停止移动
                        if (layoutParams.x <= 0) {
                            layoutParams.x = 0;
                            moving = false;
                        } else if (layoutParams.x >= screenWidth) {
                            layoutParams.x = screenWidth;
                            moving = false;
                        }
                        // Leaves the loop early once removeRootView or hideView has cleared these
                        // fields.
                        if (null == rootView || null == windowManager) {
                            break;
                        }

                        //更新浮动窗口位置参数: on the UI thread, where hideView and removeRootView
                        // clear the fields, so they are checked again there.
                        TaskScheduler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null == rootView || null == windowManager) {
                                    return;
                                }
                                // A view that was detached is added back first, since
                                // updateViewLayout rejects a view the window manager does not
                                // hold.
                                if (!isViewAttached()) {
                                    windowManager.addView(rootView, layoutParams);
                                }
                                windowManager.updateViewLayout(rootView, layoutParams);
                            }
                        });

                        // Saved so that a later showFloatView puts the view back where it came to
                        // rest, rather than at the default start point.
                        posX = layoutParams.x;
                        posY = layoutParams.y;
                        try {
                            // The 10 ms pause between 80 px steps paces the slide.
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        new Thread(moveRunnable).start();
    }

    private Runnable moveRunnable;
    private volatile boolean moving;
    private int moveStep;
    private final int DEFAULT_POS_X = 0;
    /**
     * A value of 0 or less means no saved position, and showFloatView then uses its default start
     * point.
     */
    private int posX = DEFAULT_POS_X;
    private int posY = 0;
    /**
     * Read in showFloatView; moveToEdge uses it for the halfway test and as the right-hand clamp.
     */
    private int screenWidth;
    /**
     * Set in showFloatView and cleared on an addView failure, in hideView and in removeRootView.
     * While it is non-null, showFloatView returns at once, so the view is never added twice by
     * that path.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * The latest raw touch coordinates, compared with downX and downY to tell a drag from a tap.
     */
    private float lastX;
    private float lastY;

    /**
     * Builds the window parameters and adds rootView, which initView must already have created. An
     * Activity context uses its own window manager with an application window. Otherwise the
     * system window service is used, with an overlay type chosen by API level. If the round is
     * already done, both animations are started again.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showFloatView() {

        if (windowManager != null) {
            return;
        }
        screenWidth = ScreenUtils.getScreenWidth(context);
        layoutParams = new WindowManager.LayoutParams();
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // 悬浮窗不获取焦点
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        layoutParams.gravity = Gravity.TOP | Gravity.LEFT; // 悬浮窗停靠在左上角
        // Example: with no saved position on a 1080x1920 screen, x = 1080/30 = 36 and y = 1920*2/3
        // = 1280.
        layoutParams.x = posX <= 0 ? screenWidth / 30 : posX; // 设置初始的x坐标
        layoutParams.y = posY <= 0 ? ScreenUtils.getScreenHeight(context) * 2 / 3 : posY; // 设置初始的y坐标
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // UNSPECIFIED specs give the natural size, so getMeasuredWidth and getMeasuredHeight are
        // known before the first touch, where they centre the view under the finger.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rootView.measure(widthMeasureSpec, heightMeasureSpec);

        // Failures from addView are only logged, such as a denied overlay or a view that is
        // already added; windowManager is cleared then, so a later call tries again.
        try {
            Log.e("DpRewardView", "initView addView mRootLay mContext = " + context);
            windowManager.addView(rootView, layoutParams);
        } catch (Exception e) {
            windowManager = null;
            e.printStackTrace();
            Log.e("DpRewardView", "initView addView Exception  e = " + e.getMessage());
        }
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                //获取相对屏幕的坐标，即以屏幕左上角为原点
                float x = motionEvent.getRawX();
                float y = motionEvent.getRawY();
                // Computed on every event, including down and up. Example: raw x 500 with a
                // measured width of 120 gives x = 440.
                layoutParams.x = ((int) motionEvent.getRawX()) - rootView.getMeasuredWidth() / 2;

                //再向上偏移25
                layoutParams.y = ((int) motionEvent.getRawY()) - rootView.getMeasuredHeight() / 2 - 25;

                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = x;
                        lastY = y;
                        downX = x;
                        downY = y;
                        break;
                    // The window moves only after the finger has gone more than 20 px from the
                    // down point on either axis, so a tap does not nudge the view.
                    case MotionEvent.ACTION_MOVE:
                        lastX = x;
                        lastY = y;
                        // 减小偏移量,防止过度抖动
                        if (Math.abs(lastX - downX) > 20 || Math.abs(lastY - downY) > 20) {

                            if (!isViewAttached()) {
                                windowManager.addView(rootView, layoutParams);
                            }
                            windowManager.updateViewLayout(rootView, layoutParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // 移动距离较大时不是点击，滑向屏幕边缘
                        if (!(Math.abs(lastX - downX) < 20) || !(Math.abs(lastY - downY) < 20)) {
                            // A release within 20 px of the down point on both axes counts as a
                            // tap and is left to the click listener.
                            moveToEdge((int) x);
                        }
                        break;
                }
                // Returning false leaves the event to the view's own handling, so taps still reach
                // onClick.
                return false;
            }
        });
        rootView.setOnClickListener(this);
        // A round finished before the view was added again keeps showing its animations.
        if (taskDone) {
            playRewardAnimation();
            playGuideAnimation();
        }
    }

    /**
     * Raw coordinates of the last ACTION_DOWN, the reference point for the 20 px drag threshold.
     */
    private float downX;
    private float downY;

    /**
     * Removes the window but keeps rootView, so showView can add the same view to another
     * activity's window. Clearing windowManager lets the next showFloatView add it again, and
     * setting moving to false ends any slide thread.
     */
    public void hideView() {
        try {
            Log.e("DpRewardView", "hideView  mWindowManager = " + windowManager + " mRootView = " + rootView);
            moving = false;
            //只移除，rootView不置null
            if (windowManager != null && rootView != null) {
                windowManager.removeViewImmediate(rootView);
                windowManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DpRewardView", "hideView Exception = " + e.getMessage());
        }
    }

    /**
     * Loops the guide animation from the rewardguide asset folder until resetView cancels it.
     */
    private void playGuideAnimation() {
        if (guideAnimation == null) {
            return;
        }
        guideAnimation.setVisibility(View.VISIBLE);
        guideAnimation.useHardwareAcceleration(true);
        guideAnimation.loop(true);
        guideAnimation.setImageAssetsFolder("rewardguide");
        guideAnimation.setAnimation("reward_guide.json");
        guideAnimation.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        guideAnimation.playAnimation();
    }

    /**
     * Loops the reward animation from the dpreward assets. The gift image is hidden while it
     * plays. When it ends, the gift returns, the animation hides and the ring drops to 0 for the
     * next round.
     */
    private void playRewardAnimation() {
        if (rewardAnimation == null) {
            return;
        }
        rewardAnimation.setVisibility(View.VISIBLE);
        rewardAnimation.useHardwareAcceleration(true);
        rewardAnimation.loop(true);
        rewardAnimation.setImageAssetsFolder("dpreward");
        rewardAnimation.setAnimation("dp_reward.json");
        rewardAnimation.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                if (giftImage != null) {
                    giftImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (giftImage != null) {
                    giftImage.setVisibility(View.VISIBLE);
                }
                if (rewardAnimation != null) {
                    rewardAnimation.setVisibility(View.GONE);
                }
                //下一轮需要重新显示进度
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        rewardAnimation.playAnimation();
    }

    /**
     * 开启激励视频
     */
    private void openRewardVideo() {
        if (isActivityInvalid()){
            return;
        }
        if (context instanceof Activity) {
            RewardVideoPresenter presenter = RewardVideoPresenter.getInstance((Activity) context);
            presenter.setTaskInfo(GoldEvent.POSITION_DP_REWARD_VIEW, "", "");
            presenter.setListener(null);
            presenter.showRewardVideoCallback(16000, (Activity)context);
        }
    }

    /**
     * Null data changes nothing. A finished result marks both the round and the day done, shows a
     * toast and removes the window for good, and because rootView is dropped, initView must run
     * again before the view can return. An unfinished result clears both flags, starting a fresh
     * round.
     */
    public void onFetchSuccess(DpRewardData data, String errorMsg) {

        if (isActivityInvalid()){
            return;
        }

        if (data != null) {
            this.rewardData = data;
            gold = data.getGold();//要展示的是gold
            redAmount = data.getRedAmount();//红包金额
            taskDone = false;
            if (data.isFinish()) {
                taskDone = true;
                todayDone = true;
                ToastUtils.showToast("\u4eca\u5929\u7684\u5956\u52b1\u4efb\u52a1\u5df2\u5b8c\u6210\uff01");
                removeRootView();
            } else {
                todayDone = false;
            }
            Log.e("DpRewardView", "onFetchSuccess money = " + redAmount + " msg = " + gold+" isTodayDone = "+todayDone);
        }
    }

    /**
     * Shown only when AccountUtils.canShowResult allows it, using the rewardData from the last
     * successful fetch, which stays null if no fetch has succeeded.
     */
    public void showResultDialog() {

        if (isActivityInvalid()){
            return;
        }

        if (AccountUtils.canShowResult()) {
            if (resultDialog == null) {
                resultDialog = RewardDialog.newInstance();//弹窗
                resultDialog.showWithReward(activity.getSupportFragmentManager(), "ResultDialog", rewardData);
            } else if (!resultDialog.isShowing()) {
                resultDialog.showWithReward(activity.getSupportFragmentManager(), "ResultDialog", rewardData);
            }
        }
    }

    /**
     * Starts a new round: the gift is visible, the ring is at 0 and both animations are hidden and
     * cancelled, with looping turned off first.
     */
    public void resetView() {
        taskDone = false;
        if (giftImage != null) {
            giftImage.setVisibility(View.VISIBLE);
        }
        //下一轮需要重新显示进度
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        if (rewardAnimation != null) {
            rewardAnimation.setVisibility(View.GONE);
            rewardAnimation.loop(false);
            rewardAnimation.cancelAnimation();
        }
        if (guideAnimation != null) {
            guideAnimation.setVisibility(View.GONE);
            guideAnimation.loop(false);
            guideAnimation.cancelAnimation();
        }
    }

    /**
     * Reading progress: the ring grows by step; filling it calls onReward.
     */
    public void addProgress(int step) {
        // Does nothing before initView. Example: progress 54 plus a step of 6 passes 60, which
        // fills a ring whose maximum is 60.
        if (progressBar != null) {
            progressBar.setProgress(progressBar.getProgress() + step);
        }
    }

    /**
     * Gates taps: onClick opens the reward dialog only when this is true.
     */
    private boolean taskDone;//当前一轮任务是否完成
    private boolean todayDone;//今天全部任务是否完成

    /**
     * Called through the listener that initView registers on the ring. It marks the round done, so
     * the next tap opens the reward dialog, and starts both looping animations.
     */
    @Override
    public void onReward(String gold) {
        LogUtils.d("DpRewardView", " isTaskDone = " + taskDone);
        taskDone = true;
        playGuideAnimation();
        playRewardAnimation();

    }

    /**
     * Only the literal "done" error acts. It hides the view without removing it, marks the round
     * done and stores today's date in Hawk under KEY_DP_REWARD. Any other error is only logged.
     */
    public void onFetchFail(String errorMsg) {

        if (isActivityInvalid()){
            return;
        }

        if ("done".equals(errorMsg)) {
            //今天的奖励任务全部完成
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
            taskDone = true;
            Hawk.put("KEY_DP_REWARD", DateUtils.getTodayDate());
            ToastUtils.showToast("\u4eca\u5929\u7684\u5956\u52b1\u4efb\u52a1\u5df2\u5b8c\u6210\uff01");
        }
        Log.e("DpRewardView", "onFetchFail " + errorMsg);
    }

    /**
     * Unlike hideView, this also drops rootView, so the view must be built again by initView
     * before it can be shown. It does nothing once the window is already gone, and removal errors
     * reach the caller.
     */
    public void removeRootView() {
        moving = false;
        if (windowManager != null && rootView != null) {
            windowManager.removeViewImmediate(rootView);
            rootView = null;
            windowManager = null;
        }
    }

    /**
     * When the day is done, a tap only shows a toast. While the round is unfinished, a tap is
     * ignored. Otherwise the reward dialog opens.
     */
    @Override
    public void onClick(View v) {
        LogUtils.d("DpRewardView", "isTaskDone = " + taskDone+" isTodayDone = "+todayDone);
        if (todayDone) {
            ToastUtils.showToast("\u4eca\u5929\u7684\u5956\u52b1\u4efb\u52a1\u5df2\u5b8c\u6210\uff01");
            return;
        }

        if (!taskDone) {
            return;
        }

        showRewardDialog();
    }

    /**
     * Builds rootView and its children, sets the ring's maximum and registers this object for the
     * ring's reward callback. It then adds the window using the constructor context and starts
     * orientation tracking. It does nothing without a context.
     */
    public void initView(Bundle savedInstanceState) {
        if (context == null) {
            return;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.game_add_gold_view, null);
        giftImage = rootView.findViewById(R.id.red_packet_img);

        rewardAnimation = rootView.findViewById(R.id.animation_view);

        guideAnimation = rootView.findViewById(R.id.animation_guide);

        progressBar = rootView.findViewById(R.id.progressbar);
        // Six progress units for each required news item. Example: a config of 15 gives 90, and a
        // result of zero or less falls back to 60.
        int maxProgress = AppConfig.switchConfig.getRed_need_news_num() * 6;
        LogUtils.d("DpRewardView", "maxProgress = " + maxProgress);
        if (maxProgress <= 0) {
            maxProgress = 60;
        }
        taskDone = false;
        progressBar.setMaxProgress(maxProgress);
        progressBar.setRewardListener(this);
        showFloatView();
        orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Unknown readings count as 0.
                if (orientation == ORIENTATION_UNKNOWN) {
                    orientation = 0;
                }
                //转折点，角度不定，具体问题具体分析
                if (orientation > 45 && orientation < 135) {
                    orientation = 90;
                } else if (orientation > 135 && orientation < 225) {
                    orientation = 180;
                } else if (orientation > 225 && orientation < 315) {
                    orientation = 270;
                } else {
                    orientation = 0;
                }
                rotateView(orientation);
            }
        };

        // Enabled only when the device can report orientation; onDestroy disables it.
        if (orientationListener.canDetectOrientation()) {
            LogUtils.i("DpRewardView", "canDetectOrientation");
            orientationListener.enable();

        } else {
            LogUtils.i("DpRewardView", "Cannot detect orientation");
            orientationListener.disable();
        }
    }

    private OrientationEventListener orientationListener;

    /**
     * Skipped once the day is done. A different activity first takes the window off the old one,
     * then becomes both activity and context, so showFloatView takes the Activity window branch. A
     * null activity throws inside the try, and the exception is only printed.
     */
    public void showView(FragmentActivity activity) {
        Log.d("DpRewardView", "showView isTodayDone = " + todayDone + " activity = " + activity + " mPreActivity = " + this.activity);
        if (todayDone) {
            return;
        }
        try {

            if (!activity.equals(this.activity)) {
                hideView();
                this.activity = activity;
                this.context = activity;
            }
            showFloatView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the orientation listener and the rotation animation, then removes and drops the view;
     * removal errors are only printed.
     */
    public void onDestroy() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }

        try {
            removeRootView();
            LogUtils.d("DpRewardView", "onDestroy removeView mRootLay ");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
