/*
 * Runs a guess-the-idiom screen: onCreate inflates the layout, wires the views, asks the data
 * listener for page data and a question, and starts a banner ad request. The host returns results
 * through bindPageData, bindQuestion, submitAnswer and onLoadError. bindQuestion lays out one slot
 * per idiom character and one button per option. Tapping options fills the empty slots left to
 * right, and filling the last one requests an answer check. Remaining draws are always the daily
 * limit minus used draws, and hasDrawChance carries that state between binding, requesting and
 * answering.
 */
package com.garrilix.wifi.luckly.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIOptionsBean;
import com.garrilix.wifi.bean.GIPageBean;
import com.garrilix.wifi.bean.GIQuestionBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.ClickUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.TaskLinkUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityHelper;
import unnamed.AdConfig;
import unnamed.AdLoadListener;
import unnamed.BannerAdRequest;
import unnamed.DelayedTask;
import unnamed.FeedAdViewPresenter;
import unnamed.GuessIdiomActionListener;
import unnamed.GuessIdiomDataListener;
import unnamed.TaskScheduler;

/**
 * Acts as the click handler for the back button and option buttons, as the listener for banner ad
 * results and as the listener for carousel clicks.
 */
public class GuessIdiomView implements View.OnClickListener, AdLoadListener, OnBannerListener {
    private String TAG = GuessIdiomView.class.getSimpleName();
    private FrameLayout rootView;
    private TextView todayNumView;
    private TextView hintView;
    private LinearLayout questionLayout;
    private LinearLayout answerLayout;
    /**
     * Checked for null before navigation and inflation, so most entry points quietly do nothing
     * without an activity.
     */
    private Activity activity;
    private GuessIdiomActionListener actionListener;
    private GuessIdiomDataListener dataListener;
    private ActivityHelper adManager;

    private Banner banner;
    /**
     * Filled by bindPageData and indexed by OnBannerClick, so page data has to arrive before a
     * carousel click can resolve a link.
     */
    private List<GIPageBean.AdBean> bannerAds;
    private ImageView questionDotView;
    private AlphaAnimation blinkAnimation;
    private FeedAdViewPresenter feedAdLoader;

    private PullRefreshLayout refreshLayout;

    private BannerAdView bannerAdView;

    private BannerAdInfo bannerInfo;

    /**
     * Chosen once at construction and applied in initViews to hide or show the back button.
     */
    private boolean hideBack;
    private GIQuestionBean question;
    /**
     * Becomes true only when exactly one draw remained at the last bindQuestion, and false once
     * bindPageData sees none left; it is passed on to requestQuestion and onAnswer.
     */
    private boolean hasDrawChance;

    /**
     * Toggled by onVisible and onInvisible so that onLoadError shows a toast only while the screen
     * is shown.
     */
    private boolean visible;

    /**
     * Only stores collaborators; no views exist until onCreate inflates the layout.
     */
    public GuessIdiomView(Activity activity, GuessIdiomDataListener dataListener, GuessIdiomActionListener actionListener, boolean hideBack) {
        new ArrayList<>();
        this.activity = activity;
        this.dataListener = dataListener;
        this.actionListener = actionListener;
        this.hideBack = hideBack;
    }

    /**
     * Requires rootView to be inflated already, because every lookup here reads from it.
     */
    private void initViews() {
        todayNumView = rootView.findViewById(R.id.todayNumTv);
        hintView = rootView.findViewById(R.id.hintTv);
        questionLayout = rootView.findViewById(R.id.questionLLy);
        answerLayout = rootView.findViewById(R.id.answerLLy);
        LinearLayout backImg = rootView.findViewById(R.id.back);
        refreshLayout = rootView.findViewById(R.id.pull_refresh_layout);
        ((ScrollView)rootView.findViewById(R.id.scrollView)).setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY));
        // A pull reruns the same three loads as onCreate: page data, question and banner ads.
        refreshLayout.setOnRefreshListener(() -> refreshData());
        backImg.setOnClickListener(this);
        if (hideBack) {
            backImg.setVisibility(View.GONE);
        } else {
            backImg.setVisibility(View.VISIBLE);
        }
        questionDotView = rootView.findViewById(R.id.questionDotIv);
        bannerAdView = rootView.findViewById(R.id.bannerAdView);
        adManager = new ActivityHelper(activity);
        // Alpha goes from 0.4 to 1 in 350 ms and then reverses, endlessly, so one full blink of
        // the dot takes 700 ms.
        blinkAnimation = new AlphaAnimation(0.4f, 1.0f);
        blinkAnimation.setDuration(350);//设置动画持续时间
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        questionDotView.setAnimation(blinkAnimation);
        blinkAnimation.start();
    }

    /**
     * Reports true when any slot text is empty. An empty row reports false, and every child is
     * assumed to be a TextView.
     */
    private boolean hasEmptySlot() {
        int childCount = questionLayout.getChildCount();
        boolean hasEmpty = false;
        for (int i = 0; i < childCount; i++) {
            TextView childView = (TextView) questionLayout.getChildAt(i);
            if (TextUtils.isEmpty(childView.getText())) {
                hasEmpty = true;
                break;
            }
        }
        return hasEmpty;
    }

    /**
     * A count at or below zero shows the hint, clears both rows and displays 0. For example, a
     * limit of 5 with 7 used gives -2, which is shown as 0.
     */
    private void updateTodayNum(int drawLeftNum) {
        int now = drawLeftNum;
        if (now <= 0) {
            hintView.setVisibility(View.VISIBLE);
            questionLayout.removeAllViews();
            answerLayout.removeAllViews();
            now = 0;
        } else {
            hintView.setVisibility(View.GONE);
        }
        todayNumView.setText(activity.getString(R.string.GI_todayNum, now));
    }

    /**
     * Builds a square slot w by w. Only slots after the first get a left margin, so the spacing
     * falls between slots and not before the first one.
     */
    private TextView createQuestionView(int w, int margin, int position) {
        TextView view = new TextView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
        if (position != 0) {
            layoutParams.leftMargin = margin;
        }
        view.setLayoutParams(layoutParams);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.mipmap.guess_idiom_question_text_bg);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        view.setTextColor(Color.parseColor("#06774B"));
        return view;
    }

    /**
     * Triggered by pull-to-refresh. The spinner is stopped later by bindPageData, bindQuestion or
     * onLoadError.
     */
    private void refreshData() {
        notifyLoading();
        notifyAnswerState();
        loadBannerAds();
    }

    /**
     * Same layout rule as the slots, but rectangular and with a larger white text.
     */
    private TextView createOptionView(int w, int h, int margin, int position) {
        TextView view = new TextView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
        if (position != 0) {
            layoutParams.leftMargin = margin;
        }
        view.setLayoutParams(layoutParams);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#ffffff"));
        view.setBackground(activity.getDrawable(R.mipmap.guess_idiom_answern_text_bg));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Taps that come too fast are refused with a toast, both for the back button and for
        // options.
        if (ClickUtils.isClickAllowed()) {
            if (v.getId() == R.id.back) {
                if (activity != null) {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    activity.finish();
                }
            } else {
                // The tag is the option bean attached in bindQuestion.
                GIOptionsBean optionsBean = (GIOptionsBean) v.getTag();
                // The button stays disabled until the next bindQuestion turns it back on, so one
                // option cannot fill two slots.
                v.setEnabled(false);
                TextView emptyTextView = findEmptyAnswerView();
                // With every slot filled the answer is already on its way, so the tap sends none.
                if (emptyTextView == null) {
                    return;
                }
                // Fills the leftmost empty slot with the tapped option's text.
                emptyTextView.setText(optionsBean.getValue());
                // Only the tap that fills the last slot sends a request, and it carries that last
                // option's id. For example, a limit of 5 with 4 used leaves 1, so the request goes
                // out; with 5 used it leaves 0, so the toast says today's tries are used up.
                if (!hasEmptySlot()) {
                    int surplusCounts = NumberUtils.parseInt(question.getDay_draws_num(), 0)
                            - NumberUtils.parseInt(question.getUser_draws_num(), 0);
                    if(surplusCounts > 0){
                        dataListener.requestAnswer(question.getId(), optionsBean.getId());
                    } else {
                        ToastUtils.showToast("今天答题次数已用完，请明天再来!");
                    }

                }
            }
        } else {
            ToastUtils.showToast("您点击太快了，请稍后");
        }

    }

    /**
     * Scans the slots left to right and returns the first empty one, or null when all are filled.
     */
    private TextView findEmptyAnswerView() {
        for (int i = 0; i < questionLayout.getChildCount(); i++) {
            TextView childView = (TextView) questionLayout.getChildAt(i);
            if (TextUtils.isEmpty(childView.getText())) {
                return childView;
            }
        }
        return null;
    }

    /**
     * Requests the next question and passes on the current hasDrawChance, which is set from the
     * previous binding.
     */
    private void notifyAnswerState() {
        if (dataListener != null) {
            dataListener.requestQuestion(hasDrawChance);
        }
    }

    private void notifyLoading() {
        if (dataListener != null) {
            dataListener.requestPageData();
        }
    }

    /**
     * Refresh stays enabled only while the scroll view is at the very top. Each branch checks
     * first, so setEnabled runs only when the state actually changes.
     */
    private void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY){
        if(scrollY == 0){
            if(!refreshLayout.isEnabled()) {
                refreshLayout.setEnabled(true);
            }
        } else {
            if(refreshLayout.isEnabled()) {
                //for 滑动全局监听，滑动时刷新必须禁止
                refreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Returns early before onCreate, while rootView is still null. The container is looked up in
     * the view passed in, which onVisible passes as rootView.
     */
    private void loadFeedAd(View rootView){
        if (this.rootView == null) {
            return;
        }
        FrameLayout adContainer = rootView.findViewById(R.id.adContainer);
        if(adContainer == null){
            return;
        }
        // When the global ad switch is off, INVISIBLE keeps the container's space in the layout
        // while hiding it.
        if(AppApplication.isCloseAllAd){
            adContainer.setVisibility(View.INVISIBLE);
            return;
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }

        // The presenter is created once and reused each time the screen becomes visible.
        if(feedAdLoader == null) {
            feedAdLoader = new FeedAdViewPresenter(activity, AdConfig.getFeedAdId());
        }
        feedAdLoader.showFeedAd(adContainer, activity);
    }

    /**
     * Positions outside the loaded ad list are ignored. Task links go to the dispatch screen, and
     * any other link opens the web view with a plain H5 task.
     */
    @Override
    public void OnBannerClick(int position) {
        if(position < 0 || position >= bannerAds.size()){
            return;
        }

        LogUtils.d("OnBannerClick", "position = " + position);

        if (activity == null) {
            return;
        }

        String link = bannerAds.get(position).getLink();
        if (TaskLinkUtils.isTaskLink(link)) {
            String task = TaskLinkUtils.getTask(link);
            DispatchActivity.startDispatch(activity, task, "");
        } else {
            Intent intent = new Intent(activity, X5WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Url", link);
            bundle.putString("Title", "");
            bundle.putString("Task", "H5");
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * Reloads the feed ad every time the screen is shown.
     */
    public void onVisible() {
        visible = true;
        LogUtils.i(TAG, "onVisible");
        loadFeedAd(rootView);
    }

    @Override
    public void onAdLoadFailed(int errCode, String errMsg) {
        LogUtils.i(TAG, "errCode = " + errCode + " errMsg = " + errMsg);
        bannerAdView.setVisibility(View.GONE);
    }

    public void onInvisible() {
        visible = false;
        LogUtils.i(TAG, "onInvisible");
    }

    /**
     * The animation is cleared from its view before it is cancelled, and both references are
     * dropped so later calls skip them.
     */
    public void onDestroy() {
        if (questionDotView != null) {
            questionDotView.clearAnimation();
            questionDotView = null;
        }
        if (blinkAnimation != null) {
            blinkAnimation.cancel();
            blinkAnimation = null;
        }

        if (adManager != null) {
            adManager.release();
        }
    }

    /**
     * The spinner is stopped before the null check, so a failed load still ends the refresh.
     */
    public void bindPageData(GIPageBean data) {
        stopRefresh();
        if (data == null) {
            return;
        }
        // For example, a limit of 3 with 3 used gives 0, which clears hasDrawChance and the rows.
        // A positive count leaves both untouched here.
        int surplusCounts = NumberUtils.parseInt(data.getDay_draws_num(), 0)
                - NumberUtils.parseInt(data.getUser_draws_num(), 0);
        if(surplusCounts <= 0){
            hasDrawChance = false;
            updateTodayNum(surplusCounts);
        }

        bannerAds = data.getImgH5Ad();

    }

    /**
     * Stores the question first, because onClick and submitAnswer read the field later.
     */
    public void bindQuestion(GIQuestionBean data) {
        this.question = data;
        stopRefresh();

        if (activity == null) {
            return;
        }
        int slotWidth = AppUtils.dp2px(activity, 41);
        int optionWidth = AppUtils.dp2px(activity, 50);
        int optionHeight = AppUtils.dp2px(activity, 54);
        int surplusCounts = NumberUtils.parseInt(data.getDay_draws_num(), 0)
                - NumberUtils.parseInt(data.getUser_draws_num(), 0);
        // True only at exactly one remaining draw, for example a limit of 5 with 4 used.
        hasDrawChance = (surplusCounts==1);
        updateTodayNum(surplusCounts);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // The shorter screen side is used, so landscape keeps the portrait spacing.
        int deviceWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);


        // The margins spread the leftover width over five gaps. If dp2px scales by a density of 3
        // on a 1080 px side, slots give (1080 - 450 - 492) / 5 = 27 px and options give (1080 -
        // 360 - 600) / 5 = 24 px.
        int leftover = deviceWidth - AppUtils.dp2px(activity, 150) - slotWidth * 4;
        int margin = leftover / 5;
        int optionMargin = (deviceWidth - AppUtils.dp2px(activity, 120) - optionWidth * 4) / 5;

        char[] questionChs = question.getIdions().toCharArray();
        int strLen = questionChs.length;
        // Existing slots are reused when their count matches the idiom length; otherwise the row
        // is rebuilt. An ASCII or full-width question mark becomes an empty slot that options
        // fill.
        if(strLen > 0 && questionLayout.getChildCount() == strLen){
            for (int position = 0; position < strLen; position++) {
                String questionMaskIdiom = String.valueOf(questionChs[position]);
                TextView view = (TextView) questionLayout.getChildAt(position);
                view.setText(questionMaskIdiom);
                if ("?".equals(questionMaskIdiom)
                        || "？".equals(questionMaskIdiom)) {
                    view.setText("");
                }
            }
        } else {
                questionLayout.removeAllViews();
                for (int position = 0; position < strLen; position++) {
                    String questionMaskIdiom = String.valueOf(questionChs[position]);
                    TextView view = createQuestionView(slotWidth, margin, position);
                    view.setText(questionMaskIdiom);
                    if ("?".equals(questionMaskIdiom)
                            || "？".equals(questionMaskIdiom)) {
                        view.setText("");
                    }
                    questionLayout.addView(view);
                }
        }



        List<GIOptionsBean> optionsBeans = question.getOptions();
        strLen = optionsBeans.size();
        // Reused buttons must be re-enabled because taps disabled them, while newly created
        // buttons start enabled.
        if(strLen > 0 && answerLayout.getChildCount() == strLen){
            for (int position = 0; position < strLen; position++) {
                GIOptionsBean options = optionsBeans.get(position);
                TextView view = (TextView) answerLayout.getChildAt(position);
                view.setText(options.getValue());
                view.setEnabled(true);
                view.setTag(options);
                view.setOnClickListener(this);
            }
        }else{
                answerLayout.removeAllViews();
                for (int position = 0; position < strLen; position++) {
                    GIOptionsBean options = optionsBeans.get(position);
                    TextView view = createOptionView(optionWidth, optionHeight, optionMargin, position);
                    view.setText(options.getValue());
                    view.setTag(options);
                    view.setOnClickListener(this);
                    answerLayout.addView(view);
                }
        }


    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Safe to call before onCreate, since refreshLayout stays null until then.
     */
    public void stopRefresh(){
        if(refreshLayout != null){
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Forwards the checked answer together with the current question and draw flag to the action
     * listener.
     */
    public void submitAnswer(GIAnswerBean answer) {
        if (actionListener != null) {
            actionListener.onAnswer(question, answer, hasDrawChance);
        }
    }

    @Override
    public void onBannerAdsLoaded(List<BannerAdInfo> banners) {
        if (banners != null && !banners.isEmpty()) {
            bannerInfo = banners.get(0);

            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.setBannerAdInfo(bannerInfo);
            // A click opens the web view with the ad's view time and claim state. It also notifies
            // the listener and reloads the banner ads 1000 ms later so another ad can replace this
            // one.
            bannerAdView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    String urlString = bannerInfo.getUrl();
                    Intent intent = new Intent(activity, X5WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", urlString);
                    bundle.putString("Title", bannerInfo.getTitle());
                    bundle.putString("Task", "H5AD");
                    bundle.putInt("ViewTime", bannerInfo.getViewTime());
                    bundle.putBoolean("HasGot", bannerInfo.isHasGot());
                    bundle.putInt("position", GoldEvent.POSITION_GUESS_IDIOM);
                    intent.putExtras(bundle);
                    if (null != activity) {
                        activity.startActivity(intent);
                    }

                    if(null != actionListener) {
                        actionListener.onBannerAdClick(bannerInfo.getTask_id());
                    }

                    TaskScheduler.postDelayed(new DelayedTask(){
                        @Override
                        public void run() {
                            loadBannerAds();
                        }
                    }, 1000);
                }
            });
        } else {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    /**
     * The results come back to this object through onBannerAdsLoaded or onAdLoadFailed.
     */
    public void loadBannerAds() {
        String sid = AppUtils.getString("sid", activity);
        new BannerAdRequest(this).load(sid, "3");
    }

    /**
     * Errors whose message says the draws are used up, all done, or to come back tomorrow end
     * silently. Other errors toast only while the screen is visible.
     */
    public void onLoadError(int code, String errorMessage) {
        stopRefresh();

        LogUtils.d(TAG, errorMessage);
        if(!TextUtils.isEmpty(errorMessage)) {
            if (errorMessage.contains("用尽") || errorMessage.contains("全部完成") || errorMessage.contains("明日再来")) {
                return;
            }
        }
        if(visible) {
            ToastUtils.showToast("获取数据失败，请再试！");
        }
    }

    /**
     * Must run before the other methods that touch views. The layout is inflated without a parent,
     * and the host places it using getRootView.
     */
    public void onCreate(Bundle savedInstanceState) {
        if(activity == null) {
            return;
        }
        rootView = (FrameLayout)LayoutInflater.from(activity).inflate(
                R.layout.guess_idiom_view, null);
        initViews();

        notifyLoading();

        notifyAnswerState();

        loadBannerAds();
    }

    public void startBannerAutoPlay() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

}
