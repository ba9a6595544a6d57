/*
 * Runs a red-packet draw page inside a host activity. onCreate inflates a layout with a grid of
 * nine cards, asks the listener for page data and requests a banner ad; half a second later a loop
 * starts shaking the completely visible cards one at a time. Tapping a card, or the automatic
 * click armed after an ad closes, checks the remaining daily draws from the last page data, locks
 * further taps through clickBusy and plays a flip, after which the listener hears onCardFlipped.
 * The host then passes the result to handleLuckyRedResult, which either plays a lottery animation
 * and reward video, asks the callback to continue, or hands it the result, and unlocks taps 1.5
 * seconds later. Views exist only after onCreate, and onDestroy drops the EventBus registration
 * made there.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.AppApplication;
import com.garrilix.base.XGridLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.LuckyFlopData;
import com.garrilix.wifi.bean.LuckyRedGoBean;
import com.garrilix.wifi.bean.LuckyRedPageBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.utils.AppStatusUtils;
import com.garrilix.wifi.utils.CommonUtils;
import com.garrilix.wifi.utils.LinkUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ToastUtils;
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

import unnamed.TaskScheduler;
import unnamed.LuckyRedListener;
import unnamed.DelayedTask;
import unnamed.AdLoadListener;
import unnamed.ViewHolder;
import unnamed.AdConfig;
import unnamed.CommonRecyclerAdapter;
import unnamed.FeedAdViewPresenter;
import unnamed.RewardVideoPresenter;
import unnamed.ActivityHelper;
import unnamed.LuckyRedCallback;
import unnamed.BannerAdRequest;

/**
 * Serves as its own click listener for the back and auto-draw buttons, as the AdLoadListener
 * passed to BannerAdRequest, and as the banner click listener for the image ads in adList.
 */
public class LuckyRedView implements View.OnClickListener, AdLoadListener, OnBannerListener {
    private Activity activity;
    private RelativeLayout rootView;
    private TextView todayNumTv;
    private TextView autoRedText;
    /**
     * Whether auto-draw is on; stored in Hawk under KEY_LUCKY_RED_AUTO_CLICK, and true when
     * nothing is stored yet.
     */
    private boolean autoClick;
    private AnimatorSet animatorSet;
    private RecyclerView recyclerView;
    private XGridLayoutManager layoutManager;
    /**
     * Item views of the completely visible cards, in adapter order from firstVisiblePos, captured
     * by initCardRange and captured again after every round reset rebinds the grid.
     */
    private List<View> cardViews;
    private List<Integer> cardIcons;
    private CommonRecyclerAdapter<Integer> cardAdapter;
    private FeedAdViewPresenter adLoader;
    /**
     * Card being shaken; the same number is compared with the adapter positions in
     * selectedPositions and used as an index into cardViews, clamped to its bounds before use.
     */
    private int currentIndex;
    private int firstVisiblePos;
    private int lastVisiblePos;
    /**
     * Milliseconds used both for each shake and for the pause before the next card; initCardRange
     * sets it to 500, so one step of the loop takes about a second.
     */
    private int highlightDuration;
    private LottieAnimationView lotteryAnimView;
    private FrameLayout lotteryAnimContainer;
    /**
     * Adapter positions opened in the current round; once its size equals cardViews.size() the
     * round is reset and the list cleared.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Armed by the two event handlers or setPendingAutoStart and consumed by tryAutoStart, so each
     * trigger gives at most one automatic click; a tap with no draws left also disarms it.
     */
    private boolean pendingAutoStart;
    /**
     * Starts true; setInvisible and onVisible switch it, and tryAutoStart does nothing while it is
     * false.
     */
    private boolean visible = true;
    private ActivityHelper resourceHelper;
    /**
     * Blocks card taps from the moment one is accepted until 1.5 seconds after its result is
     * handled, or at once when onDataError runs.
     */
    private boolean clickBusy;
    private LuckyRedListener listener;
    private LuckyRedCallback callback;
    private boolean hideBack;
    private BannerAdInfo bannerAdInfo;
    private BannerAdView bannerAdView;
    private List<LuckyFlopData.AdBean> adList;
    private Banner banner;
    private String TAG = "LuckyRedView";
    /**
     * Last page data; null until updatePageData runs, and while null every tap counts as having no
     * draws left.
     */
    private LuckyRedPageBean pageBean;

    /**
     * Only stores its arguments; no view exists until onCreate inflates the layout.
     */
    public LuckyRedView(Activity activity, LuckyRedListener listener, LuckyRedCallback callback,
                        boolean hideBack) {
        this.activity = activity;
        this.listener = listener;
        this.callback = callback;
        this.hideBack = hideBack;
    }

    /**
     * Spins the card three full turns over 800 ms, grows it to 1.3x over 300 ms, then turns it
     * once backwards over 300 ms; only after that whole set ends is the image swapped and the card
     * shrunk back, so onCardFlipped fires about 1.7 seconds after the tap.
     */
    private void playCardFlip(View cardView) {
        ObjectAnimator flipOut = ObjectAnimator.ofFloat(cardView, "rotationY", 0, 1080f).setDuration(800);
        ObjectAnimator flipBack = ObjectAnimator.ofFloat(cardView, "rotationY", 0, -360f).setDuration(300);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(cardView, "scaleX", 1f, 1.3f).setDuration(300);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(cardView, "scaleY", 1f, 1.3f).setDuration(300);
        ObjectAnimator scaleXReset = ObjectAnimator.ofFloat(cardView, "scaleX", 1.3f, 1f).setDuration(300);
        ObjectAnimator scaleYReset = ObjectAnimator.ofFloat(cardView, "scaleY", 1.3f, 1f).setDuration(300);

        AnimatorSet scaleUpSet = new AnimatorSet();
        AnimatorSet scaleDownSet = new AnimatorSet();

        // after() makes the scale pair wait for flipOut and before() makes flipBack wait for the
        // scale pair, so the three steps run in sequence instead of together.
        scaleUpSet.play(scaleX).with(scaleY).after(flipOut).before(flipBack);
        scaleDownSet.play(scaleXReset).with(scaleYReset);
        scaleDownSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null)
                    listener.onCardFlipped();
            }
        });
        scaleUpSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
//                查找ImageView
                ImageView iv = cardView.findViewById(R.id.luckyFlopCardIv);
                // The opened image is set only once the spinning has stopped, so the card is still
                // while its picture changes.
                if (iv != null)
                    iv.setImageDrawable(activity.getDrawable(R.mipmap.luck_red_hb_complete));

                // Starting the shrink from this listener keeps it after the image swap, and its
                // own end listener is what reports the flip.
                scaleDownSet.start();
            }
        });
        scaleUpSet.start();
    }

    /**
     * Shakes the card at currentIndex, waits, then moves to the next one, wrapping from
     * lastVisiblePos back to firstVisiblePos. The loop restarts itself and only stops when a round
     * is reset, a card view is null or the page is destroyed.
     */
    private void highlightCards() {
        // Every step re-enters through a posted task, so this check is what ends the loop once the
        // activity is gone.
        if (activity == null || activity.isDestroyed()) return;

        // Skip cards that were already opened
        boolean needSkip = false;
        for (int index : selectedPositions) {
            if (currentIndex == index) {
                needSkip = true;
                break;
            }
        }

        // Opened cards are passed over by moving on and recursing straight away, with no shake and
        // no pause.
        if (needSkip) {
            if (currentIndex < lastVisiblePos) {
                currentIndex++;
            } else {
                currentIndex = firstVisiblePos;
            }

//如果全部点击完成则重选
            if (cardViews.size() == selectedPositions.size()) {
                currentIndex = firstVisiblePos;
                selectedPositions.clear();

                // Cards accept taps again right away, before the adapter is rebuilt.
                for (View view : cardViews)
                    view.setEnabled(true);

                // After 1 s the adapter is set again, which rebinds the grid; 500 ms later
                // initCardRange captures the new views and restarts the loop, and the return below
                // ends this one so only one loop runs.
                TaskScheduler.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        setupCardAdapter();
                    }
                }, 1000);

                TaskScheduler.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        initCardRange();
                    }
                }, 1500);
                return;
            }

            // Example: with positions 0 and 1 opened and currentIndex 0, two recursive calls move
            // it to 1 and then 2 before card 2 is shaken.
            highlightCards();
            return;
        }

//        当前高亮点保护一下
        if (currentIndex >= cardViews.size()) currentIndex = cardViews.size() - 1;
        // If no card was completely visible both bounds are -1, cardViews holds a single null, the
        // index is clamped to 0 and the null check below stops the loop.
        if (currentIndex < 0) currentIndex = 0;

        View cardView = cardViews.get(currentIndex);
        if (cardView == null) return;

        // With maxScale 1.3 the card tilts between -3.9 and +3.9 degrees.
        ObjectAnimator anim = createShakeAnimator(cardView, 1.3f);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The next card is picked only after this shake ends plus another
                // highlightDuration, so a single card moves at a time.
                TaskScheduler.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        // Wraps from the last visible position back to the first; with positions 0
                        // to 8, the card after 8 is 0.
                        if (currentIndex < lastVisiblePos) {
                            currentIndex++;
                        } else {
                            currentIndex = firstVisiblePos;
                        }
                        highlightCards();
                    }
                }, highlightDuration);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }

    /**
     * Over one run of highlightDuration the scale dips to 0.9, holds at 1.1 from 0.3 to 0.9 of the
     * run and returns to 1.0, while the rotation swings between -3 and +3 degrees times maxScale
     * and settles back at 0.
     */
    private ObjectAnimator createShakeAnimator(View target, float maxScale) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1.0f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1.0f, 1.0f));
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1.0f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1.0f, 1.0f));
        PropertyValuesHolder angleHolder = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -3f * maxScale),
                Keyframe.ofFloat(0.2f, -3f * maxScale),
                Keyframe.ofFloat(0.3f, +3f * maxScale),
                Keyframe.ofFloat(0.4f, -3f * maxScale),
                Keyframe.ofFloat(0.5f, +3f * maxScale),
                Keyframe.ofFloat(0.6f, -3f * maxScale),
                Keyframe.ofFloat(0.7f, +3f * maxScale),
                Keyframe.ofFloat(0.8f, -3f * maxScale),
                Keyframe.ofFloat(0.9f, +3f * maxScale),
                Keyframe.ofFloat(1.0f, 0f));
        return ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY, angleHolder).
                setDuration(highlightDuration);
    }

    /**
     * Tags the video with the lucky red position and no listener; the 5000 passed here is the same
     * type value that onContinueEvent(TaskContinueEvent) matches before arming an auto-draw.
     */
    private void showRewardVideoAd() {
        LogUtils.e(TAG, "--showVideoAd--调用激励视频");
        RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance(activity);
        rewardVideoPresenter.setTaskInfo(GoldEvent.POSITION_LUCKY_RED, "", "");
        rewardVideoPresenter.setListener(null);
        rewardVideoPresenter.showRewardVideoCallback(5000, activity);
    }

    /**
     * Fills adContainer with a feed ad on each onVisible, creating the loader once and reusing it;
     * with the global ad switch off the container is made INVISIBLE, so it keeps its space.
     */
    private void loadBannerAd(View rootView) {
        if (rootView == null) return;

        FrameLayout adContainer = rootView.findViewById(R.id.adContainer);
        if (adContainer == null) return;

//关闭开关控制
        if (AppApplication.isCloseAllAd) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }

        adContainer.setVisibility(View.VISIBLE);

        if (adLoader == null)
            adLoader = new FeedAdViewPresenter(activity, AdConfig.getFeedAdId());

        adLoader.showFeedAd(adContainer, activity);
    }

    /**
     * Asks the host for page data; called from onCreate and whenever a tap finds no draws left, so
     * the count can be refreshed.
     */
    private void notifyListener() {
        if (listener == null) return;
        listener.requestPageData();
    }

    /**
     * Picks the first enabled card in cardViews order, so already opened, disabled cards are never
     * chosen; performClick runs the card's click listener as a tap would.
     */
    private void clickFirstEnabledCard() {
        if (cardViews == null || cardViews.isEmpty()) return;
        LogUtils.d(TAG, "---autoStart()---");
        for (View view : cardViews) {
            if (view != null && view.isEnabled()) {
                view.performClick();
                break;
            }
        }
    }

    /**
     * Reads the range only after layout, which is why both callers post it with a delay; the range
     * decides which cards join the loop and where it wraps.
     */
    private void initCardRange() {
        firstVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
        lastVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition();

        cardViews = new ArrayList<>();
        // A position without a view gives null here, which later stops highlightCards.
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++)
            cardViews.add(layoutManager.findViewByPosition(i));

        currentIndex = firstVisiblePos;
        // The loop always restarts at the first visible card with a 500 ms step.
        highlightDuration = 500;

        highlightCards();
    }

    /**
     * Shows the overlay and plays the gift animation from assets; its end handler is the only
     * place that unlocks taps after a type 2 result.
     */
    private void playLotteryAnimation() {
        if (lotteryAnimContainer == null || lotteryAnimView == null) return;
        lotteryAnimContainer.setVisibility(View.VISIBLE);
        lotteryAnimView.useHardwareAcceleration(true);
        lotteryAnimView.setImageAssetsFolder("giftlottery");
        lotteryAnimView.setAnimation("gift_lottery.json");
        // The view is reused for every draw, so the last draw's listener goes first.
        lotteryAnimView.removeAllAnimatorListeners();
        lotteryAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When ads can't be shown the overlay stays visible and no video plays, but taps
                // are unlocked either way.
                if (AppStatusUtils.canShowAd()) {
                    if (lotteryAnimContainer != null) {
                        lotteryAnimContainer.setVisibility(View.GONE);
                    }
                    showRewardVideoAd();
                }
                // Taps stay locked for 1.5 s after the animation, whether or not the video opened.
                TaskScheduler.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        clickBusy = false;
                    }
                }, 1500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        lotteryAnimView.playAnimation();
    }

    /**
     * Does nothing without an activity or icons, leaving the grid empty; the adapter is created
     * once and reused, and on a round reset setting it again rebinds every card.
     */
    private void setupCardAdapter() {
        if (activity == null || cardIcons == null || cardIcons.isEmpty()) return;

        if (cardAdapter == null) {
            cardAdapter = new CommonRecyclerAdapter<Integer>(activity, R.layout.item_lucky_red_card, cardIcons) {
                @Override
                public void convert(ViewHolder holder, Integer icon, int position) {
                }
            };
        }

        // Setting the adapter again also reinstalls the click listener below, replacing the
        // earlier one.
        recyclerView.setAdapter(cardAdapter);
        cardAdapter.setData(cardIcons);
        cardAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
//                判断今日剩余次数
                int todayNum = 0;
                // Example: day_draws_num 10 and user_draws_num 7 leave 3 draws; with no page data
                // the count stays 0.
                if (pageBean != null) {
                    int day_draws_num = NumberUtils.toInt(pageBean.getDay_draws_num(), 0);
                    int user_draws_num = NumberUtils.toInt(pageBean.getUser_draws_num(), 0);
                    todayNum = day_draws_num - user_draws_num;
                }

                // The remaining-draws check runs before the busy check, so a tap with none left
                // always shows the toast, asks for fresh data and disarms a pending auto-draw.
                if (todayNum <= 0) {
                    pendingAutoStart = false;
                    notifyListener();
                    ToastUtils.show("今日抽红包次数已用完，请明天再来！");
                    return;
                }

                // Disabling the card and recording its position before the flip lets the shake
                // loop skip it and count it toward a finished round.
                if (clickBusy) return;
                clickBusy = true;
                view.setEnabled(false);
                selectedPositions.add(position);

                playCardFlip(view);
            }
        });
    }

    /**
     * Needs rootView, so it runs only from onCreate after inflation.
     */
    private void initViews() {
        todayNumTv = rootView.findViewById(R.id.todayNumTv);
        autoRedText = rootView.findViewById(R.id.autoRedTv);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        lotteryAnimContainer = rootView.findViewById(R.id.lottery_animation_lay);
        lotteryAnimView = rootView.findViewById(R.id.lottery_animation_view);
        bannerAdView = rootView.findViewById(R.id.bannerAdView);

        resourceHelper = new ActivityHelper(activity);
        // Restores the toggle saved by onClick, with auto-draw on by default.
        autoClick = Hawk.get("KEY_LUCKY_RED_AUTO_CLICK", Boolean.TRUE);

        autoRedText.setSelected(autoClick);
        autoRedText.setOnClickListener(this);
        // With hideBack the button stays in the layout but is hidden and gets no click listener.
        if (hideBack)
            rootView.findViewById(R.id.back).setVisibility(View.INVISIBLE);
        else
            rootView.findViewById(R.id.back).setOnClickListener(this);

        // Three columns for the nine icons below give a 3x3 grid; the decoration gets 33 dp and 18
        // dp converted to pixels.
        layoutManager = new XGridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3,
                CommonUtils.dp2px(activity, 33), CommonUtils.dp2px(activity, 18), true));
        recyclerView.setHasFixedSize(true);

//初始化卡片图标
        cardIcons = new ArrayList<>();
        // Nine identical default icons; their count sets how many cards a round holds when all are
        // completely visible.
        cardIcons.add(R.mipmap.luck_red_hb_default);
        cardIcons.add(R.mipmap.luck_red_hb_default);
        cardIcons.add(R.mipmap.luck_red_hb_default);
        cardIcons.add(R.mipmap.luck_red_hb_default);
        cardIcons.add(R.mipmap.luck_red_hb_default);
        cardIcons.add(R.mipmap.luck_red_hb_default);
        cardIcons.add(R.mipmap.luck_red_hb_default);
        cardIcons.add(R.mipmap.luck_red_hb_default);
        cardIcons.add(R.mipmap.luck_red_hb_default);

        cardViews = new ArrayList<>();
        todayNumTv.setText("0个");
        setupCardAdapter();
        // The 500 ms delay lets the grid lay out before initCardRange asks which positions are
        // completely visible.
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                initCardRange();
            }
        }, 500);
    }

    /**
     * Opens the image ad at this position in adList, which updatePageData fills: a dispatch link
     * goes to DispatchActivity with its parsed target, any other link opens the web page with task
     * type H5.
     */
    @Override
    public void OnBannerClick(int position) {
        if (position < 0 || position >= adList.size())
            return;

        LogUtils.d("OnBannerClick", "position = " + position);

        if (activity == null) return;
        String url = adList.get(position).getLink();
        // The link decides the route, not the ad's position.
        if (LinkUtils.isDispatchLink(url)) {
            String tag = LinkUtils.getDispatchTarget(url);
            DispatchActivity.startDispatch(activity, tag, "");
        } else {
            Intent intent = new Intent(activity, X5WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Url", url);
            bundle.putString("Title", "");
            bundle.putString("Task", "H5");
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * Needs all three: a trigger pending, the page visible and auto-draw on; clearing the flag
     * before posting means repeated calls still give only one click.
     */
    public void tryAutoStart() {
        LogUtils.d(TAG, "---autoStart()---" + pendingAutoStart + "---" + visible + "---" + autoClick);
        if (!pendingAutoStart || !visible || !autoClick) return;
        pendingAutoStart = false;

        // The first enabled card is clicked 400 ms later.
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                clickFirstEnabledCard();
            }
        }, 400);
    }

    /**
     * A failed banner load only hides the banner view; nothing retries here.
     */
    @Override
    public void onAdLoadFailed(int errCode, String errMsg) {
        LogUtils.e(TAG, "errCode = " + errCode + " errMsg = " + errMsg);
        bannerAdView.setVisibility(View.GONE);
    }

    /**
     * Type is turned into text before comparing, so both a number and a string 2 or 3 match. Type
     * 2 plays the lottery animation, whose end unlocks taps; type 3 asks the callback to continue;
     * anything else goes to callback.onResult. The two latter paths release clickBusy 1.5 s later.
     */
    public void handleLuckyRedResult(LuckyRedGoBean data) {
        if (data == null) return;
        if ("2".equals("" + data.getType())) {
            playLotteryAnimation();
        } else if ("3".equals("" + data.getType())) {
            if (callback != null) callback.onContinue();
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    clickBusy = false;
                }
            }, 1500);
        } else {
            if (callback != null) callback.onResult(data);
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    clickBusy = false;
                }
            }, 1500);
        }
    }

    /**
     * Loads with the stored sid; since this object is the listener, results come back to
     * onBannerAdsLoaded or onAdLoadFailed.
     */
    public void requestBannerAd() {
        new BannerAdRequest(this).load(CommonUtils.getString("sid", activity), "1");
    }

    /**
     * Does nothing while banner is null.
     */
    public void startBannerAutoPlay() {
        if (banner != null) banner.startAutoPlay();
    }

    /**
     * Null before onCreate; the layout is inflated with no parent, so the host has to attach it.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * The bean is kept even when the views aren't ready, so taps can use it; the shown count and
     * adList are updated only once todayNumTv exists.
     */
    public void updatePageData(LuckyRedPageBean mData) {
        this.pageBean = mData;

        if (this.pageBean == null || todayNumTv == null) return;

        int day_draws_num = NumberUtils.toInt(mData.getDay_draws_num(), 0);
        int user_draws_num = NumberUtils.toInt(mData.getUser_draws_num(), 0);
        int todayNum = day_draws_num - user_draws_num;
        // Only the shown number is clamped: day 5 and used 7 give -2, displayed as 0.
        if (todayNum <= 0)
            todayNum = 0;

        todayNumTv.setText(activity.getString(R.string.lucky_red_todayNum, todayNum));
        adList = mData.getImg_h5_ad();
    }

    /**
     * Ends the EventBus subscription from onCreate, stops the lottery animation and releases the
     * helper; the shake loop stops on its own once the activity reports destroyed.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        if (lotteryAnimView != null) {
            lotteryAnimView.cancelAnimation();
            lotteryAnimView = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (resourceHelper != null) resourceHelper.release();
    }

    /**
     * Lets the host arm an auto-draw; it fires only on the next tryAutoStart.
     */
    public void setPendingAutoStart(boolean pending) {
        this.pendingAutoStart = pending;
    }

    /**
     * An empty or null list hides the banner view; otherwise only the first result is shown.
     */
    @Override
    public void onBannerAdsLoaded(List<BannerAdInfo> results) {
        if (results == null || results.isEmpty()) {
            bannerAdView.setVisibility(View.GONE);
            return;
        }

        bannerAdInfo = results.get(0);
        bannerAdView.setVisibility(View.VISIBLE);
        bannerAdView.setBannerAdInfo(bannerAdInfo);
        // The click reads the bannerAdInfo field, so it opens the banner loaded most recently.
        bannerAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, X5WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", bannerAdInfo.getUrl());
                bundle.putString("Title", bannerAdInfo.getTitle());
                bundle.putString("Task", "H5AD");
                bundle.putInt("ViewTime", bannerAdInfo.getViewTime());
                bundle.putBoolean("HasGot", bannerAdInfo.isHasGot());
                bundle.putInt("position", GoldEvent.POSITION_LUCKY_RED);
                intent.putExtras(bundle);
                activity.startActivity(intent);

                if (callback != null)
                    callback.onBannerAdClick(bannerAdInfo.getTask_id());

                // A new banner is requested 1 s after each click and replaces the one just used.
                TaskScheduler.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        requestBannerAd();
                    }
                }, 1000);
            }
        });
    }

    /**
     * tryAutoStart does nothing until onVisible sets the flag true again.
     */
    public void setInvisible() {
        this.visible = false;
        LogUtils.e(TAG, "isVisible = " + visible);
    }

    /**
     * The toggle flips autoClick, shows it through the selected state and saves it, so initViews
     * restores it next time.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                if (activity != null) activity.onBackPressed();
                break;
            case R.id.autoRedTv:
                autoClick = !autoClick;
                autoRedText.setSelected(autoClick);
                Hawk.put("KEY_LUCKY_RED_AUTO_CLICK", autoClick);
                break;
        }
    }

    /**
     * Any closed full-screen video arms the next auto-draw, which fires on the next tryAutoStart,
     * such as the one in onVisible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null) return;
        this.pendingAutoStart = true;
    }

    /**
     * Unlocks taps at once rather than after a delay; the generic failure toast is skipped when
     * the message contains one of the listed phrases, and a null or empty message always gets it.
     */
    public void onDataError(String error) {
        clickBusy = false;
        LogUtils.d(TAG, error);
        if (!TextUtils.isEmpty(error)) {
            if (error.contains("用尽") || error.contains("全部完成")) {
                return;
            }
            if (error.contains("明日再来")) {
                return;
            }
        }

        ToastUtils.show("获取数据失败，请再试！");
    }

    /**
     * Without an activity nothing is inflated and the object stays inert; otherwise the layout
     * must exist before initViews reads from it.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (activity == null) return;

        EventBus.getDefault().register(this);
        rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.lucky_red_view, null);
        initViews();
        notifyListener();
        requestBannerAd();
    }

    /**
     * Reloads the feed ad each time the page becomes visible, then fires a pending auto-draw if
     * one is armed.
     */
    public void onVisible() {
        this.visible = true;

        loadBannerAd(rootView);

        LogUtils.e(TAG, "isVisible = " + visible);
        tryAutoStart();
    }

    /**
     * Only events for the lucky red position with type 5000 arm an auto-draw; other events are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent data) {
        if (data == null) return;
        if (data.getPosition() == GoldEvent.POSITION_LUCKY_RED &&
                data.getType() == 5000) {
//看广告返回，触发下自动抽红包
            this.pendingAutoStart = true;
        }
    }

}
