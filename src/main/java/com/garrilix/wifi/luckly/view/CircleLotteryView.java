/*
 * Drives a prize wheel screen: onCreateView inflates the layout, wires the views, asks the action
 * callback for page data, loads a banner ad and registers on the EventBus, which onDestroy undoes.
 * A tap on the wheel reaches onRotateStart, which asks the callback to start a draw;
 * onLotteryResult then picks a wheel slot from the result type and spins, and onRotateEnd hands
 * the stored result to the result listener or shows a rewarded video. Auto draws are restarted
 * from EventBus events through startAutoLotteryIfVisible, gated by the stored auto flag and the
 * visible flag. Remaining draws are shown as the daily limit minus draws used, clamped at zero.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.CircleLotteryPageData;
import com.garrilix.wifi.bean.CircleLotteryResultData;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomePageRefreshEvent;
import com.garrilix.wifi.bean.LotteryContinueEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UrlUtils;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import unnamed.ActivityHelper;
import unnamed.AdConfig;
import unnamed.AdLoadListener;
import unnamed.BannerAdRequest;
import unnamed.CircleLotteryCallback;
import unnamed.CircleLotteryActionCallback;
import unnamed.DelayedTask;
import unnamed.FeedAdViewPresenter;
import unnamed.RewardVideoPresenter;
import unnamed.TaskScheduler;

public class CircleLotteryView implements View.OnClickListener, RotateListener,
        AdLoadListener, OnBannerListener {
    /**
     * When true the back button is hidden, onHide clears visible, and banner ad clicks report the
     * home-tab lottery position.
     */
    private boolean hideBack;
    /**
     * Cached copy of the stored KEY_AUTO_LOTTERY flag, refreshed only by refreshAutoIcon.
     */
    private boolean autoLottery;
    private WheelSurfView wheelSurfView;
    private ImageView autoIcon;
    private BannerAdView bannerAdView;
    private BannerAdInfo bannerAdInfo;
    private TextView residueTimesText;
    /**
     * Daily draw limit, set only by setPageData.
     */
    private int dayDrawsNum;
    /**
     * Draws used, set by setPageData and incremented locally in onLotteryResult.
     */
    private int userDrawsNum;
    private Context context;
    private CircleLotteryActionCallback callback;
    /**
     * Last result from onLotteryResult, read by onRotateEnd when the wheel stops; it is not
     * cleared afterwards.
     */
    private CircleLotteryResultData lotteryResult;
    private TextView ruleText;
    private RelativeLayout lotteryRoot;
    private View rootView;
    /**
     * Blocks a second draw while one is pending; set in onRotateStart and cleared by setPageData,
     * by onLotteryResult when no draws remain, or 800 ms after a spin ends.
     */
    private boolean rotating;
    private Banner banner;
    private FeedAdViewPresenter adLoader;
    private ActivityHelper activityHelper;
    /**
     * Starts true, so auto draws can run before onShow is ever called.
     */
    private boolean visible = true;
    /**
     * Ad entries from the page data; null until setPageData supplies them.
     */
    private List<CircleLotteryPageData.AdBean> imgH5AdList;
    private CircleLotteryCallback resultListener;

    @Override
    public void OnBannerClick(int position) {
        // Out-of-range positions are ignored; the size check reads the list, so setPageData must
        // have run before a click.
        if (position >= 0 && position < imgH5AdList.size()) {
            LogUtils.i("OnBannerClick", "position = " + position);
            if (context == null) {
                return;
            }
            String link = imgH5AdList.get(position).getLink();
            // Dispatch links go to DispatchActivity by id; any other link opens in the web view
            // activity as an H5 task with an empty title.
            if (UrlUtils.isDispatchLink(link)) {
                String dispatchId = UrlUtils.getDispatchId(link);
                DispatchActivity.startDispatch(context, dispatchId, "");
            } else {
                Intent bannerIntent = new Intent(context, X5WebViewActivity.class);
                Bundle bannerBundle = new Bundle();
                bannerBundle.putString("Url", link);
                bannerBundle.putString("Title", "");
                bannerBundle.putString("Task", "H5");
                bannerIntent.putExtras(bannerBundle);
                context.startActivity(bannerIntent);
            }
        }
    }

    /**
     * Only stores the arguments; no views exist until onCreateView, and context must be an
     * Activity for the casts used later.
     */
    public CircleLotteryView(Context context, boolean hideBack, CircleLotteryActionCallback callback, CircleLotteryCallback resultListener) {
        new ArrayList<>();
        this.context = context;
        this.hideBack = hideBack;
        this.callback = callback;
        this.resultListener = resultListener;
    }

    // Picks a random wheel slot: even slots for type "1", odd slots otherwise
    private int calcRotatePosition(String type) {

        int position = 1;
        double weight = Math.random();
        // Math.random returns values in [0, 1), so the four quarters cover every draw. Example:
        // weight 0.6 gives slot 6 for type "1" and slot 5 for any other type; for other types slot
        // 1 comes from both the first and last quarter, so it is hit half the time.
        if (weight >= 0.0d && weight < 0.25d) {

            if ("1".equals(type)) {
                position = 2;
            } else {
                position = 1;
            }
        } else if (weight >= 0.25d && weight < 0.5d) {
            if ("1".equals(type)) {
                position = 4;
            } else {
                position = 3;
            }

        } else if (weight >= 0.5d && weight < 0.75d) {
            if ("1".equals(type)) {
                position = 6;
            } else {
                position = 5;
            }

        } else if (weight >= 0.75d && weight <= 1d) {
            if ("1".equals(type)) {
                position = 8;
            } else {
                position = 1;
            }

        }
        return position;
    }

    private void refreshAutoIcon() {

        // Assignment inside the condition: the stored flag, true when never set, is copied into
        // autoLottery and picks the selected or unselected icon.
        if (autoLottery = Hawk.get("KEY_AUTO_LOTTERY", Boolean.TRUE)) {
            autoIcon.setImageResource(R.mipmap.luck_red_icon_select);
        } else {
            autoIcon.setImageResource(R.mipmap.luck_red_icon_unselect);
        }
    }

    // Shows a rewarded video for the lottery position
    private void showRewardVideo() {
        LogUtils.d("CircleLotteryView", "--showVideoAd--\u8c03\u7528\u6fc0\u52b1\u89c6\u9891");
        // Casting context to Activity throws ClassCastException for any other context; the 5000
        // passed below is the same type value onContinueEvent(TaskContinueEvent) matches for the
        // lottery position to resume auto draws.
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance((Activity) context);
        presenter.setTaskInfo(GoldEvent.POSITION_LOTTERY, "", "");
        presenter.setListener(null);
        presenter.showRewardVideoCallback(5000, (Activity) context);
    }

    private void loadAdInto(View rootView) {
        if (rootView == null) {
            return;
        }
        FrameLayout adContainer = rootView.findViewById(R.id.adContainer);
        if (adContainer == null) {
            return;
        }
        // With all ads switched off the container is made INVISIBLE rather than GONE, so it keeps
        // its space in the layout.
        if (AppApplication.isCloseAllAd) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }
        // The presenter is created once and reused by every later onShow.
        if (adLoader == null) {
            adLoader = new FeedAdViewPresenter((Activity) context, AdConfig.getFeedAdId());
        }
        adLoader.showFeedAd(adContainer, (Activity) context);
    }

    /**
     * Requires rootView from onCreateView; the final refreshAutoIcon loads the auto flag before
     * any event can ask for an auto draw.
     */
    private void initViews() {
    
        wheelSurfView = rootView.findViewById(R.id.wheelSurfView);
        autoIcon = rootView.findViewById(R.id.choose_auto);
        autoIcon.setOnClickListener(this);
        residueTimesText = rootView.findViewById(R.id.residue_times);
        bannerAdView = rootView.findViewById(R.id.bannerAdView);
        LinearLayout backLayout = rootView.findViewById(R.id.back);
        ruleText = rootView.findViewById(R.id.circleRuleTv);
        activityHelper = new ActivityHelper((Activity) context);
    
        backLayout.setOnClickListener(this);
        if (hideBack) {
            backLayout.setVisibility(View.GONE);
        }
    
        wheelSurfView.setRotateListener(this);
        refreshAutoIcon();
    }

    private void requestPageData() {
        // Both helpers do nothing without an action callback; the callback, not this class,
        // performs the request.
        if (callback == null) {
            return;
        }
        callback.onRequestPageData();
    }

    private void startSpin() {
        if (callback == null) {
            return;
        }
        callback.onStartSpin();
    }

    /**
     * Also re-run one second after a banner ad click, so the ad is reloaded.
     */
    public void requestUserDraws() {

        // The result arrives in onBannerAdsLoaded or onAdLoadFailed, which show or hide bannerAdView.
        new BannerAdRequest(this).load(SpUtils.getString("sid", context), "4");
    }


    @Override
    public void onRotateStart(ImageView turningImg) {
        // Repeated taps while a draw is pending are dropped; the wheel only turns later, when
        // onLotteryResult calls startRotate.
        if (rotating) {
            return;
        }
        rotating = true;
        startSpin();
    }

    @Override
    public void onRotateUpdate(ValueAnimator animatedValue) {

    }

    @Override
    public void onRotateEnd(int position, String name) {
        // Type "1" is reported as a win and "3" as a bonus; every other type, including null,
        // shows a rewarded video. Nothing is reported when no result was stored or no listener was
        // given.
        if (lotteryResult != null && resultListener != null) {
            if ("1".equals(lotteryResult.getType())) {
                resultListener.onLotteryWin(lotteryResult);
            } else if ("3".equals(lotteryResult.getType())) {
                if (resultListener != null) {
                    resultListener.onLotteryBonus();
                }

            } else {
                showRewardVideo();
            }
        }
        // The flag is cleared 800 ms later rather than at once, so a tap right as the wheel stops
        // does not start another draw.
        TaskScheduler.postDelayed(new DelayedTask() {

            @Override
            public void run() {
                rotating = false;
            }
        }, 800);

        LogUtils.d("CircleLotteryView", "rotateEnd  position = " + position);
    }

    public void stopBanner() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    public void resumeBanner() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onBannerAdsLoaded(List<BannerAdInfo> bannerAdInfoList) {
        LogUtils.d("CircleLotteryView", "BannerAdView onSuccess");
        // A null or empty list hides the ad view; otherwise only the first ad is shown.
        if (bannerAdInfoList == null || bannerAdInfoList.isEmpty()) {
            bannerAdView.setVisibility(View.GONE);
            LogUtils.d("CircleLotteryView", "BannerAdView onSuccess bannerAdInfoList = null ");
        } else {
            bannerAdInfo = bannerAdInfoList.get(0);
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.setBannerAdInfo(bannerAdInfo);
            bannerAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, X5WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", bannerAdInfo.getUrl());
                    bundle.putString("Title", bannerAdInfo.getTitle());
                    bundle.putString("Task", "H5AD");
                    bundle.putInt("ViewTime", bannerAdInfo.getViewTime());
                    // The position sent with the click depends on hideBack: home-tab lottery when
                    // the back button is hidden, plain lottery otherwise.
                    bundle.putInt("position", hideBack ? GoldEvent.POSITION_HOME_TAB_LOTTERY : GoldEvent.POSITION_LOTTERY);
                    bundle.putBoolean("HasGot", bannerAdInfo.isHasGot());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    // The ad's task id goes to the listener's onFailure on every click, and the ad
                    // is requested again one second later.
                    if (resultListener != null) {
                        resultListener.onFailure(bannerAdInfo.getTask_id());
                    }
                    LogUtils.d("CircleLotteryView", "BannerAdView onSuccess bannerAdInfoList h5 ");
                    TaskScheduler.postDelayed(new DelayedTask() {

                        @Override
                        public void run() {
                            requestUserDraws();
                            LogUtils.d("CircleLotteryView", "BannerAdView onSuccess getAd ");
                        }
                    }, 1000);
                }
            });
        }
    }

    @Override
    public void onAdLoadFailed(int errorCode, String msg) {
        LogUtils.d("CircleLotteryView", "BannerAdView errCode = " + errorCode + " errMsg = " + msg);
        // Any load error hides the ad view.
        bannerAdView.setVisibility(View.GONE);
    }

    public void onShow() {
        visible = true;
        LogUtils.d("CircleLotteryView", "isVisible = " + visible);
        loadAdInto(rootView);
    }

    public void onHide() {
        // visible is cleared only when the back button is hidden; otherwise the view still counts
        // as visible after onHide and events keep starting auto draws.
        if (hideBack) {
            visible = false;
        }
        LogUtils.d("CircleLotteryView", "isVisible = " + visible);
    }

    public void showNoDrawsLeft() {
        if (context == null) {
            return;
        }
        // No toast while the host activity is finishing or destroyed.
        if (context instanceof Activity && (((Activity) (context)).isFinishing() || ((Activity) (context)).isDestroyed())) {
            return;
        }
        ToastUtils.show("\u672c\u65e5\u62bd\u5956\u6b21\u6570\u5df2\u7528\u5c3d");
    }

    public void onLotteryResult(CircleLotteryResultData result) {
        if (result != null) {
            // Counts the draw locally ahead of fresh page data. Example: limit 10 with 9 used
            // gives 10 used and 0 remaining, so rotating is cleared and "0" shown while the wheel
            // still spins; a null result changes nothing and leaves rotating set.
            userDrawsNum++;
            CircleLotteryView.this.lotteryResult = result;
            String type = result.getType();
            int position = calcRotatePosition(type);
            LogUtils.d("CircleLotteryView", "rotateBefore position = " + position + " type " + type);
            wheelSurfView.startRotate(position);
            int resDrawsNum = dayDrawsNum - userDrawsNum;
            if (resDrawsNum < 0) {
                resDrawsNum = 0;
            }
            if (resDrawsNum <= 0) {
                rotating = false;
            }
            residueTimesText.setText(resDrawsNum + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_auto:
                // Writes the inverse of the cached flag; refreshAutoIcon then reads it back into
                // autoLottery and swaps the icon.
                Hawk.put("KEY_AUTO_LOTTERY", !autoLottery);
                refreshAutoIcon();
                break;
            case R.id.back:
                // Back opens HomeActivity with a fade and finishes the host activity; a
                // non-Activity context is ignored.
                if (context != null && context instanceof Activity) {
                    Intent intent = new Intent(context, HomeActivity.class);
                    context.startActivity(intent);
                    (((Activity) context)).overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    (((Activity) context)).finish();
                }

                break;
        }
    }

    /**
     * Runs on the main thread; only the lottery position with type 5000 resumes auto draws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null && event.getPosition() == GoldEvent.POSITION_LOTTERY
                && event.getType() == 5000) {
            startAutoLotteryIfVisible();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Any non-null close event resumes auto draws, whatever screen it came from.
        if (event != null) {
            startAutoLotteryIfVisible();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePageRefreshEvent(HomePageRefreshEvent event) {

        // Only refresh events for the home lottery position reload page data and re-read the auto
        // flag.
        if (event != null && event.isRefresh() && HomePageRefreshEvent.POSITION_HOME_LOTTERY == event.getPosition()) {
            requestPageData();
            refreshAutoIcon();
            LogUtils.w("CircleLotteryView", "lottery onHomePageRefreshEvent");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLotteryContinueEvent(LotteryContinueEvent event) {


        if (event != null && event.isContinueLottery()) {
            startAutoLotteryIfVisible();
            LogUtils.w("CircleLotteryView", "LotteryContinueEvent");
        }
    }

    /**
     * Without a context nothing is built and the EventBus registration is skipped; views are set
     * up before the requests and the registration, so callbacks and events always find them.
     */
    public void onCreateView(Bundle savedInstanceState) {
        if (context == null) {
            return;
        }
        // Inflated without a parent; getLotteryRoot returns the lottery_root view inside it.
        rootView = LayoutInflater.from(context).inflate(R.layout.circle_lottery_view, null);
        lotteryRoot = rootView.findViewById(R.id.lottery_root);
        initViews();
        requestPageData();
        requestUserDraws();
        EventBus.getDefault().register(this);
    }

    public void showLoadError(String msg) {
        LogUtils.i("CircleLotteryView", msg);
        // Messages containing any of three fixed phrases are only logged; any other message,
        // including null or empty, shows a generic failure toast.
        if (!TextUtils.isEmpty(msg) && (msg.contains("\u7528\u5c3d") || msg.contains("\u5168\u90e8\u5b8c\u6210") || msg.contains("\u660e\u65e5\u518d\u6765"))) {

        } else {
            ToastUtils.show("\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u518d\u8bd5\uff01");
        }

    }

    public void onDestroy() {
        if (activityHelper != null) {
            activityHelper.release();
        }
        // Pairs with the registration in onCreateView; without it the bus keeps a reference to
        // this view.
        EventBus.getDefault().unregister(this);
    }

    public View getLotteryRoot() {
        return lotteryRoot;
    }

    public void setPageData(CircleLotteryPageData data) {
        if (data != null) {
            // Fresh page data ends any pending draw, resets both counters and replaces the banner
            // list; the rule text keeps its old value when the new tips are empty.
            rotating = false;
            dayDrawsNum = data.getDay_draws_num();
            userDrawsNum = data.getUser_draws_num();
            int resDrawsNum = dayDrawsNum - userDrawsNum;
            // Example: limit 5 with 7 used gives -2, shown as 0.
            if (resDrawsNum < 0) {
                resDrawsNum = 0;
            }
            String rule = data.getRotary_table_tips();
            if (!TextUtils.isEmpty(rule)) {
                ruleText.setText(Html.fromHtml(rule));
            }

            residueTimesText.setText("" + resDrawsNum);
            imgH5AdList = data.getImgH5Ad();
        }

    }

    public void startAutoLotteryIfVisible() {
        LogUtils.d("CircleLotteryView", "isAutoLottery  = " + autoLottery + " isVisible = " + visible);
        // Calls startSpin directly, without the rotating check that onRotateStart applies.
        if (autoLottery && visible) {
            startSpin();
        }
    }
}
