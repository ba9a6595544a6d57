/*
 * Drives a timed WiFi check screen built around a progress ring and a list whose newest entry is
 * on top. createView picks a layout. With WiFi it loads a banner ad and runs initViews. That
 * starts the ring and, after 300 ms, the module stage, which adds a bean and passes it to the
 * listener after wifiDelay. onEnginesDone fills a bean and, 300 ms later, starts the banner stage.
 * The banner stage starts the signal stage, whose bean goes to the listener after moduleDelay.
 * onModulesDone fills a bean and calls callback.onComplete. Without WiFi, only a message and the
 * banner view are shown.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.WifiDetectBean;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.PrefsUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.view.CircleProgress;
import com.garrilix.wifi.web.X5WebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class WifiDetectView implements View.OnClickListener, AdLoadListener {

    private String TAG = "WifiDetectView";

    /**
     * Null until createView runs; getView returns it.
     */
    private RelativeLayout rootView;
    private RelativeLayout topLayout;
    private ImageView backView;
    private TextView wifiSignalText;
    private CircleProgress circleProgress;
    private View completeIcon;
    private View completeText;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Found only in the no-WiFi layout. In the connected layout it stays null, and loaded ads are
     * only stored.
     */
    private BannerAdView bannerAdView;

    private Activity activity;
    private CheckListener listener;
    private ResultCallback callback;
    /**
     * Picked in initViews from 4200 to 6200 ms: how long the module stage waits before handing its
     * bean to the listener.
     */
    private int wifiDelay;
    /**
     * Picked in initViews from 3200 to 5200 ms: the signal stage's wait and ring duration.
     */
    private int moduleDelay;

    /**
     * Index 0 titles the signal stage; index 1 titles the module stage.
     */
    private String[] titles = {"检测情况", "WiFi检测"};
    private String[] moduleNames = {"无线模块", "信号模块", "网络模块"};
    private String[] engineNames = {"检测WiFi链接引擎", "检测网络多线程", "检测WiFi内存", "检测WiFi网络选择"};

    /**
     * Newest first, and the same list is given to the adapter.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * First ad from the last successful load. It is added to the list only if it arrived before
     * the banner stage.
     */
    private BannerAdInfo bannerAd;

    public WifiDetectView(Activity activity, CheckListener listener, ResultCallback callback) {
        this.activity = activity;
        this.listener = listener;
        this.callback = callback;
    }

    private void setupAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.register(WifiDetectBean.class, new WifiDetectViewBinder());
        adapter.register(BannerAdInfo.class, new BannerAdViewBinder());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs rootView inflated from the connected layout, since every view here is looked up in it.
     */
    private void initViews() {
        topLayout = rootView.findViewById(R.id.topLay);
        backView = rootView.findViewById(R.id.back_iv);
        TextView titleTv = rootView.findViewById(R.id.titleTv);
        circleProgress = rootView.findViewById(R.id.animationIv);
        completeIcon = rootView.findViewById(R.id.completeIv);
        completeText = rootView.findViewById(R.id.completeTv);
        wifiSignalText = rootView.findViewById(R.id.wifi_signal_tv);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        backView.setOnClickListener(this);
        titleTv.setText(WifiUtils.getDetectTitle());
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        RecyclerView.ItemAnimator animator = new WifiItemAnimator();
        animator.setAddDuration(800);
        recyclerView.setItemAnimator(animator);
        setupAdapter();
        // A random value of 0.5 gives wifiDelay = 4200 + 1000 = 5200 ms.
        wifiDelay = randomDelay(4200, 6200);
        moduleDelay = randomDelay(3200, 5200);
        // The ring runs 300 ms longer than wifiDelay, covering the 300 ms start delay plus the
        // module stage's wait, so it reaches 50 when that stage hands off.
        circleProgress.animateProgress(0, 50, wifiDelay + 300);
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                startModuleCheck();
            }
        }, 300);

    }

    /**
     * min is inclusive and max exclusive, because Math.random is below 1 and the cast truncates.
     * For example, 0.25 gives 3200 + 500 = 3700.
     */
    private int randomDelay(int min, int max) {
        return min + (int) (Math.random() * (max - min));
    }

    private void loadBannerAd() {
        if (AppApplication.isCloseAllAd) {
            return;
        }
        // Passes this view as the listener, so results arrive in onBannerAdsLoaded or
        // onAdLoadFailed.
        BannerAdRequest request = new BannerAdRequest(this);
        request.load(PrefsUtils.getString("sid", activity), "8");
    }

    /**
     * Prepends the item and reports an insertion at 0. It scrolls to the top so the new row is
     * visible even after earlier rows pushed it down.
     */
    private void addItem(Object item) {
        items.add(0, item);
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyItemInserted(0);

        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void startSignalCheck() {
        WifiDetectBean bean = new WifiDetectBean();
        bean.setItemType(0);
        bean.setItemStatus(0);
        bean.setItemText("");
        bean.setTitle(titles[0]);
        addItem(bean);
        // Ring runs 60 to 100 over moduleDelay. The listener gets the bean after the same delay,
        // so the ring is full at hand-off.
        circleProgress.animateProgress(60, 100, moduleDelay);
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onSignalCheck(bean);
                }
            }
        }, moduleDelay);
    }

    private void startModuleCheck() {
        if (wifiSignalText != null) {
            wifiSignalText.setText("信号检测中");
        }
        // The ring for this stage was already started by initViews or restartProgress.
        final WifiDetectBean bean = new WifiDetectBean();
        bean.setItemType(0);
        bean.setItemStatus(0);
        bean.setItemText("");
        bean.setTitle(titles[1]);
        addItem(bean);
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onModuleCheck(bean);
                }
            }
        }, wifiDelay);
    }

    private void startBannerStage() {
        // Ring 50 to 60 over 500 ms, matching the 500 ms wait before the signal stage.
        circleProgress.animateProgress(50, 60, 500);
        if (!AppApplication.isCloseAllAd) {
            // Skipped if the ad has not arrived yet; a later load does not insert it.
            if (bannerAd != null) {
                addItem(bannerAd);
            }
        }
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                startSignalCheck();
            }
        }, 500);
    }

    public void clearProgressAnimation() {
        if (circleProgress != null) {
            circleProgress.clearAnimation();
        }
    }

    /**
     * Replaces the ring with the completion icon and text. Null checks let it run before the views
     * exist.
     */
    public void showComplete() {
        if (circleProgress != null) {
            circleProgress.clearAnimation();
            circleProgress.setVisibility(View.GONE);
        }
        if (completeText != null) {
            completeText.setVisibility(View.VISIBLE);
        }
        if (completeIcon != null) {
            completeIcon.setVisibility(View.VISIBLE);
        }
        if (wifiSignalText != null) {
            wifiSignalText.setText("已完成您的信号检测至100%");
        }
    }

    @Override
    public void onAdLoadFailed(int errCode, String errMsg) {
        // Failure is only logged; the check sequence carries on without a banner.
        LogUtils.d(TAG, "errCode = " + errCode + " errMsg = " + errMsg);
    }

    @Override
    public void onBannerAdsLoaded(List<BannerAdInfo> data) {
        // Only the first ad is used. A null or empty list hides the banner view.
        if (data != null && !data.isEmpty()) {
            bannerAd = data.get(0);
            if (bannerAdView != null) {
                bannerAdView.setVisibility(View.VISIBLE);
                bannerAdView.setBannerAdInfo(bannerAd);
                bannerAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads bannerAd when clicked, so it opens whichever ad was stored last.
                        Intent intent = new Intent(activity, X5WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Url", bannerAd.getUrl());
                        bundle.putString("Title", bannerAd.getTitle());
                        bundle.putString("Task", "H5AD");
                        bundle.putInt("ViewTime", bannerAd.getViewTime());
                        bundle.putBoolean("HasGot", bannerAd.isHasGot());
                        bundle.putInt("position", GoldEvent.POSITION_WITH_DRAW);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
            }
        } else {
            if (bannerAdView != null) {
                bannerAdView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it finishes the hosting activity.
        switch (v.getId()) {
            case R.id.back_iv:
                if (activity != null) {
                    activity.finish();
                }
                break;
        }
    }


    /**
     * Marks the given bean finished with the module names. The whole list is refreshed because the
     * bean's position is not tracked. The callback fires right away, before the delayed scroll.
     */
    public void onModulesDone(final WifiDetectBean bean) {
        bean.setItems(Arrays.asList(moduleNames));
        bean.setEnd(true);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }, 300);
        if(callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Marks the given bean finished with the engine names. After 300 ms it moves on to the banner
     * stage.
     */
    public void onEnginesDone(final WifiDetectBean bean) {
        bean.setItems(Arrays.asList(engineNames));
        bean.setEnd(true);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                startBannerStage();
            }
        }, 300);
    }

    /**
     * Repeats the start of initViews with the same delays. The list is not cleared, so the new
     * stage bean goes above the old entries. circleProgress must already exist.
     */
    public void restartProgress() {
        circleProgress.animateProgress(0, 50, wifiDelay + 300);
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                startModuleCheck();
            }
        }, 300);
    }

    public void createView(Bundle savedInstanceState) {
        if(activity == null) {
            return;
        }
        if (WifiUtils.isWifiConnected(activity)) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflated with no parent; the caller is responsible for attaching getView.
            rootView = (RelativeLayout) inflater.inflate(R.layout.wifi_signal_view, null);
            loadBannerAd();
            initViews();
        } else {
            LayoutInflater inflater = LayoutInflater.from(activity);
            rootView = (RelativeLayout) inflater.inflate(R.layout.wifi_detect_no_wifi_view, null);
            rootView.findViewById(R.id.back_iv).setOnClickListener(this);
            ((TextView) rootView.findViewById(R.id.titleTv)).setText("WiFi信号检测");
            ((TextView) rootView.findViewById(R.id.textTv)).setText("您当前未连接WiFi\n无法为您提供信号检测");
            bannerAdView = rootView.findViewById(R.id.bannerAdView);
            loadBannerAd();
        }
    }

    public View getView() {
        return rootView;
    }
}
