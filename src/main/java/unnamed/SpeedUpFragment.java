/*
 * Screen that plays a timed three-step speed-up sequence, then leads to a tips dialog or a
 * full-screen video, and finally shows a finish view with a random percentage. initViews starts
 * the Lottie animation, fills the three-row list and starts step one. Each step waits a random
 * delay on TaskScheduler, marks its row done and refreshes the list; step two also calls
 * checkBeforeResult. Results return through EventBus: a closed full-screen video or a matching
 * TaskContinueEvent calls showFinishState, which swaps the task layout for one of two finish
 * layouts depending on AppApplication.isCloseAllAd. The start button reruns the whole sequence.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GuideEnableEvent;
import com.garrilix.wifi.bean.RefreshNetTimeEvent;
import com.garrilix.wifi.bean.SpeedUpBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.utils.AnalyticsManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeedUpFragment extends BaseFragment implements View.OnClickListener {

    private LottieAnimationView speedUpAnim;
    private TextView percentTv, startTv, percentTvNoAd;
    private RecyclerView recyclerView;
    private View finishLayout;
    /**
     * Three rows in fixed order; steps one, two and three clear loading on indexes 0, 1 and 2.
     * Each restart replaces it with a new list.
     */
    private List<SpeedUpBean> speedUpItems;
    private CommonRecyclerAdapter<SpeedUpBean> adapter;
    /**
     * One instance shared by every loading row, created once and kept across restarts.
     */
    private RotateAnimation rotateAnimation;
    private LinearLayout taskLayout;
    /**
     * isWifiGuide comes from the IsWiFiGuide argument and adds an analytics event and a
     * GuideEnableEvent to the flow.
     */
    private boolean finished, isWifiGuide;
    private FrameLayout adContainer;
    private Activity activity;
    /**
     * Created lazily by loadAd and reused on later calls.
     */
    private FeedAdViewPresenter adManager;
    /**
     * Finish view used when all ads are closed; finishLayout is used otherwise.
     */
    private View finishLayOnAd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // This is unregistered in onDestroyView. Both @Subscribe handlers below are delivered on the
        // main thread.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.activity_wifi_speed_up, container, false);
        if (getArguments() != null) {
            // Without arguments isWifiGuide stays false.
            isWifiGuide = getArguments().getBoolean("IsWiFiGuide", false);
        }
        initViews(view);
        return view;
    }

    @Override
    public void initImmersionBar() {
        com.gyf.immersionbar.ImmersionBar immersionBar = com.gyf.immersionbar.ImmersionBar.with(this);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.barColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    private void initViews(View view) {
        ImageView back_iv = view.findViewById(R.id.back_iv);
        speedUpAnim = view.findViewById(R.id.speedUpLav);
        recyclerView = view.findViewById(R.id.recyclerView);
        taskLayout = view.findViewById(R.id.taskLay);
        finishLayout = view.findViewById(R.id.finishLay);
        TextView finishTv = view.findViewById(R.id.finishTv);
        finishLayOnAd = view.findViewById(R.id.finishLay_on_ad);
        percentTv = view.findViewById(R.id.speedUpPercentTv);
        percentTvNoAd = view.findViewById(R.id.speedUpPercentTv_no_ad);
        startTv = view.findViewById(R.id.speedUpStartTv);
        adContainer = view.findViewById(R.id.tt_express_container);

        startTv.setOnClickListener(this);
        back_iv.setOnClickListener(this);

        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));

        startSpeedUpAnim();

        // The rows must exist before refreshList builds the adapter on them, and refreshList must
        // run before startStepOne so the first delayed step finds an adapter to update.
        initSpeedUpItems();

        refreshList();
        startStepOne();


        // The ad loads alongside the sequence rather than after it.
        loadAd();

    }

    /**
     * 加载信息流
     */
    private void loadAd() {
        if (adContainer == null) {
            return;
        }
        if (AppApplication.isCloseAllAd) {
            // INVISIBLE keeps the container's space in the layout, unlike GONE.
            adContainer.setVisibility(View.INVISIBLE);
        } else {
            if (adManager == null) {
                // Built once with the feed ad id; later calls reuse the same presenter.
                adManager = new FeedAdViewPresenter(activity, AdConfig.getFeedAdId(), 1);
            }
            adManager.showFeedAd(adContainer, activity);
        }
    }

    private void refreshList() {
        if (adapter == null) {
            // The first call builds the adapter and attaches it; later calls only hand over data.
            adapter = new CommonRecyclerAdapter<SpeedUpBean>(activity, R.layout.item_wifi_speed_up, speedUpItems) {
                @Override
                public void convert(ViewHolder holder, SpeedUpBean speedUpBean, int position) {
                    TextView titleTv = holder.getView(R.id.titleTv);
                    TextView desTv = holder.getView(R.id.desTv);
                    ImageView animationIv = holder.getView(R.id.animationIv);

                    titleTv.setText(speedUpBean.getTitle());
                    desTv.setText(speedUpBean.getDes());
                    // Rows still loading spin the shared rotateAnimation; finished rows drop it
                    // and show the static R.mipmap.jiasu_icon_gou image.
                    if (!speedUpBean.isLoading()) {
                        animationIv.clearAnimation();
                        animationIv.setImageResource(R.mipmap.jiasu_icon_gou);
                    } else {
                        animationIv.setVisibility(View.VISIBLE);
                        animationIv.setAnimation(rotateAnimation);
                    }
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            // After a restart, speedUpItems is a new list object, not the one the adapter was
            // built with, so it is passed in again here.
            adapter.setData(speedUpItems);
        }

    }

    private void initSpeedUpItems() {
        speedUpItems = new ArrayList<>();
        speedUpItems.add(new SpeedUpBean("清理加速", "清理闲置内存", true));
        speedUpItems.add(new SpeedUpBean("信号优化", "防止信号频段干扰", true));
        speedUpItems.add(new SpeedUpBean("进入智能加速频道", "优化网络节点", true));
        if (rotateAnimation == null) {
            // A full turn about the view's centre (0.5 of its own width and height), 800 ms per
            // turn at constant speed; a repeat count of -1 is Animation.INFINITE, so a row spins
            // until convert clears it.
            rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setStartOffset(10);
        }
    }

    private void startSpeedUpAnim() {
        if (speedUpAnim == null) {
            return;
        }

        speedUpAnim.setVisibility(View.VISIBLE);
        speedUpAnim.useHardwareAcceleration(true);
        speedUpAnim.setImageAssetsFolder("speed_up");
        speedUpAnim.setAnimation("speed_up.json");
        speedUpAnim.playAnimation();
    }

    private void startStepOne() {
        // Each step checks isActivityGone both before posting and again when the delayed task
        // runs, because the screen may close during the wait. Step one fires after 2200 to 3199
        // ms.
        if (isActivityGone()) {
            return;
        }
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                if (speedUpItems != null && !speedUpItems.isEmpty())
                    speedUpItems.get(0).setLoading(false);
                refreshList();
                // Chaining from inside the task keeps the steps in order: step two's delay starts
                // only once step one has run.
                startStepTwo();
            }
        }, randomBetween(2200, 3200));
    }

    private void startStepTwo() {
        if (isActivityGone()) {
            return;
        }
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                if (speedUpItems != null && speedUpItems.size() > 1)
                    speedUpItems.get(1).setLoading(false);
                refreshList();
                // checkBeforeResult runs as soon as the second row is done, so the dialog or video
                // can appear while the third row is still spinning; step three fires 4500 to 5199
                // ms later.
                checkBeforeResult();
                startStepThree();
            }
        }, randomBetween(2200, 3200));
    }

    private void startStepThree() {
        if (isActivityGone()) {
            return;
        }
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                if (speedUpItems != null && speedUpItems.size() > 2)
                    speedUpItems.get(2).setLoading(false);
                refreshList();

            }
        }, randomBetween(4500, 5200));
    }

    /**
     * Reached only from the two event handlers. With ads closed it switches to finishLayOnAd at
     * once; otherwise it waits 500 ms, switches to finishLayout and sets finished.
     */
    private void showFinishState() {
        if (isActivityGone()) {
            return;
        }
        //没广告刷新ui
        if (AppApplication.isCloseAllAd) {
            if (speedUpAnim != null) {
                speedUpAnim.cancelAnimation();
                speedUpAnim.setVisibility(View.GONE);
            }
            if (taskLayout != null) {
                taskLayout.setVisibility(View.GONE);
            }
            if (percentTvNoAd != null && finishLayOnAd != null) {
                finishLayOnAd.setVisibility(View.VISIBLE);
                // randomBetween(20, 31) gives 20 to 30, formatted into the speed_up_finish string
                // and rendered as HTML.
                percentTvNoAd.setText(Html.fromHtml(getString(R.string.speed_up_finish, randomBetween(20, 31))));
            }
        } else {
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (isActivityGone()) {
                        return;
                    }
                    if (speedUpAnim != null) {
                        speedUpAnim.cancelAnimation();
                        speedUpAnim.setVisibility(View.GONE);
                    }
                    if (taskLayout != null) {
                        taskLayout.setVisibility(View.GONE);
                    }
                    if (percentTv != null && finishLayout != null) {
                        finishLayout.setVisibility(View.VISIBLE);
                        percentTv.setText(Html.fromHtml(getString(R.string.speed_up_finish, randomBetween(20, 31))));
                    }
                    finished = true;
                }
            }, 500);
        }
        // Posted right away in both branches, before the 500 ms delay of the ad branch has run.
        EventBus.getDefault().post(new RefreshNetTimeEvent());
        if (isWifiGuide) {
            EventBus.getDefault().post(new GuideEnableEvent("KEY_WIFI_GUIDE_MARKET_1"));
        }
    }


    /**
     * 展示提示对话框，或直接打开结果页
     */
    private void checkBeforeResult() {
        if (isActivityGone()) {
            return;
        }
        // Opens the result page directly only when the stored KEY_TO_MAIN_ACTIVITY value is 1
        // (also the default when unset) and all ads are closed; otherwise the tips dialog opens it
        // when dismissed.
        if (com.orhanobut.hawk.Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1 && AppApplication.isCloseAllAd) {
            openResultPage();
        } else {

            RewardTipsDialogFragment fragment = RewardTipsDialogFragment.newInstance();
            fragment.setListener(new DismissListener() {
                @Override
                public void onDismiss() {

                    openResultPage();

                }
            });
            fragment.showWithStatus(getChildFragmentManager(), "showTipsDialog", 3);

        }

    }

    private void openResultPage() {
        // Depends on the activity saved in onCreateView rather than on isActivityGone.
        if (activity == null) {
            return;
        }
        if (isWifiGuide) {
            AnalyticsManager.getInstance().onEvent(AppApplication.getContext(),
                    "count_yjjs_yd_video");
        }
        // POSITION_NET_JS is the same position that onContinueEvent(CloseFullScreenVideoEvent)
        // matches before it calls showFinishState.
        FullScreenVideoPresenter.getInstance(activity).showFullScreen(activity, CloseFullScreenVideoEvent.POSITION_NET_JS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            // Restart: resets the rows through initSpeedUpItems, with all of them loading again,
            // and reruns the chain from step one.
            case R.id.speedUpStartTv:
                if (finishLayout != null) {
                    finishLayout.setVisibility(View.GONE);
                }
                startSpeedUpAnim();
                if (taskLayout != null) {
                    taskLayout.setVisibility(View.VISIBLE);
                }
                initSpeedUpItems();
                refreshList();
                startStepOne();
                break;
        }
    }

    /**
     * Passes no arguments, so isWifiGuide stays false for fragments made here.
     */
    public static SpeedUpFragment newInstance() {
        return new SpeedUpFragment();
    }

    private int randomBetween(int start, int end) {
        // Math.random() lies in [0, 1), so the result runs from start to end - 1:
        // randomBetween(2200, 3200) with 0.5 gives 2200 + 500 = 2700.
        return start + (int) (Math.random() * (end - start));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) {
            return;
        }
        if (event.getPosition() == GoldEvent.POSITION_WIFI_SPEED_UP) {
            if (isActivityGone()) {
                return;
            }
            // Only type 5000 at the speed-up position leads to the finish state; other types are
            // ignored.
            if (event.getType() == 5000) {
                showFinishState();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null) {
            return;
        }
        if (event.getPosition() == CloseFullScreenVideoEvent.POSITION_NET_JS) {
            showFinishState();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged once per fragment creation, before any view exists.
        AnalyticsManager.getInstance().onEvent(AppApplication.getContext(),
                "count_yjjs");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with register in onCreateView; without it the bus would keep delivering events to
        // a fragment whose view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // After super has written its state, this replaces the support-library fragment state
        // entry with null, so child fragments such as the tips dialog are not restored from it on
        // re-creation.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
    }

    public void refresh() {
    }
}
