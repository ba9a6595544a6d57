/*
 * Hosts the bottom-tab home screen. Tabs come first from AppConfig's switch config at creation and
 * later from tab configs delivered to onSuccess. Both paths go through applyTabConfig, which
 * rebuilds the EasyNavigationBar only on first load or when the tab set has changed. A
 * TabConfigEvent on the event bus starts a sid load for logged-in users, and a SignalLevel event
 * jumps to the news tab, the video tab or a tab chosen by level. The video and news tab indexes
 * are cached so the selection handlers can toggle the video tab's hint dot.
 */
package com.garrilix.wifi.v.sample;

import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.utils.ActivityUtils;
import com.garrilix.wifi.utils.CommonUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.v.sample.bean.SignalLevel;
import com.next.easynavigation.view.EasyNavigationBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import unnamed.AppConfig;
import unnamed.DataCallback;
import unnamed.SidLoader;
import unnamed.TabHelper;

public class MainActivity extends FragmentActivity implements DataCallback<TabConfigList>, EasyNavigationBar.OnTabClickListener {
    private EasyNavigationBar navigationBar;
    private int videoPosition = -1;  //视频Tab的位置
    private int newsPosition = -1;  //新闻Tab的位置
    private TabHelper tabHelper;    //Tab的切换管理
    /**
     * Created on the first loadSid call and reused after that.
     */
    private SidLoader sidLoader;    //Sid加载器
    /**
     * Cleared by the first applyTabConfig call that passes its null checks. Until then the bar is
     * built whatever isChangeTab says.
     */
    private boolean firstLoad = true; //初次加载
    private String tag = "JLMainActivity";    //Tag

    private void changeNavigationBar(TabConfigList tabConfigList) {
        applyTabConfig(tabConfigList);
    }

    /**
     * The TabHelper and the bar must both exist before applyTabConfig runs, because it does
     * nothing while either is null. Configs that reach onSuccess earlier are dropped.
     */
    private void initTabs() {
        tabHelper = new TabHelper(null);
        navigationBar = findViewById(R.id.navigationBar);

        TabConfigList tabList = new TabConfigList();
        List<TabBean> list = AppConfig.switchConfig.getTabList();
        tabList.setList(list);
        applyTabConfig(tabList);
    }

    private void applyTabConfig(TabConfigList tabList) {
        if (navigationBar != null && tabHelper != null) {
            // When already first and Tab not changed, no refresh is needed.
            if (firstLoad || tabHelper.isChangeTab(tabList)) {
                firstLoad = false;

                //Update Tabs
                computeTabPositions(tabList);
                tabHelper.setTabConfig(tabList);

                //Update tab
                navigationBar
                        .defaultSetting()
                        .titleItems(tabHelper.getTabNames())
                        .normalIconItems(tabHelper.getTabIcons())
                        .selectIconItems(tabHelper.getSelectedTabIcons())
                        .fragmentList(tabHelper.getFragments())
                        .fragmentManager(getSupportFragmentManager())
                        .iconSize(30)
                        .tabTextSize(13)
                        .tabTextTop(2)
                        .normalTextColor(Color.parseColor("#666666"))
                        .selectTextColor(Color.parseColor("#3882FF"))
                        .scaleType(ImageView.ScaleType.CENTER_INSIDE)
                        .navigationBackground(Color.parseColor("#00000000"))
                        .setOnTabClickListener(this)
                        .smoothScroll(false)
                        .canScroll(true)
                        .mode(0)
                        .navigationHeight(60)
                        .lineHeight(2)
                        .lineColor(Color.parseColor("#F7F7F7"))
                        .hasPadding(true)
                        .hintPointLeft(-3)
                        .hintPointTop(-3)
                        .hintPointSize(6)
                        .msgPointLeft(-10)
                        .msgPointTop(-10)
                        .msgPointTextSize(9)
                        .msgPointSize(18)
                        .msgPointColor(Color.parseColor("#F75758"))
                        .centerIconSize(5)
                        .centerLayoutHeight(50)
                        .centerLayoutBottomMargin(40)
                        .centerLayoutRule(1)
                        .setOnTabLoadListener(new EasyNavigationBar.OnTabLoadListener() {
                            @Override
                            public void onTabLoadCompleteEvent() {
                                // After the build completes, tabs are reloaded and the hint dot is
                                // set as if tab 0 were selected. For example, with video at index
                                // 2 the dot is shown.
                                if (tabHelper != null) {
                                    tabHelper.reloadTabs();
                                }
                                updateSelectedTab(0);
                            }
                        })
                        .build();
            }
        }
    }

    /**
     * Resets both indexes to -1, then scans for tab id 3 (video) and id 4 (news). If an id
     * repeats, the last index wins: ids [1, 4, 3] give news 1 and video 2. A null or empty list
     * leaves both at -1 and logs nothing.
     */
    private void computeTabPositions(TabConfigList tabList) {
        videoPosition = -1;
        newsPosition = -1;
        if (tabList != null && tabList.getList() != null && !tabList.getList().isEmpty()) {
            for (int i = 0; i < tabList.getList().size(); i++) {
                TabBean bean = tabList.getList().get(i);
                if (bean != null) {
                    if (bean.getId() == 3) {
                        videoPosition = i;
                    } else if (bean.getId() == 4) {
                        newsPosition = i;
                    }
                }
            }
            LogUtils.d(tag, "VideoPosition = " + videoPosition + " NewsPosition = " + newsPosition);
        }
    }

    /**
     * Shows the video tab's hint dot while any other tab is selected and hides it when the video
     * tab itself is selected. With no video tab (-1) nothing changes.
     */
    private void updateSelectedTab(int position) {
        if (navigationBar != null && videoPosition != -1) {
            if (position == videoPosition) {
                navigationBar.setHintPoint(videoPosition, false);
            } else {
                navigationBar.setHintPoint(videoPosition, true);
            }
        }
    }

    @Override
    public void onSuccess(TabConfigList tabConfigList, int status) {
        // Results that arrive after the activity starts finishing are ignored, and so are null
        // configs.
        if (!isFinishing() && !isDestroyed() && tabConfigList != null) {
            Log.d("TabHelp", "onLoadDataSuccess changeNavigationBar ");
            changeNavigationBar(tabConfigList);
        }
    }

    @Override
    public boolean onTabReSelectEvent(View view, int position) {
        return false;
    }

    @Override
    public boolean onTabSelectEvent(View view, int position) {
        updateSelectedTab(position);
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both subscriber methods fire only
        // during this activity's lifetime.
        EventBus.getDefault().register(this);
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitNetwork().build());
        //初始化必要配置
        ActivityUtils.init(getApplication(), this);
        setContentView(R.layout.activity_market);
        // Must follow setContentView, since it looks up the navigation bar in this layout.
        initTabs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainViewPageEvent(SignalLevel signalLevel) {
        if (!isFinishing() && !isDestroyed() && signalLevel != null && navigationBar != null) {
            // News takes priority over video. Only indexes above 0 count, so a news or video tab
            // in the first slot is treated as absent. In that case the signal level itself is used
            // as the tab index, so level 2 selects the third tab.
            if (newsPosition > 0) { //定位到新闻
                navigationBar.selectTab(newsPosition, false);
            } else if (videoPosition > 0) {   //定位到视频
                navigationBar.selectTab(videoPosition, false);
            } else {
                navigationBar.selectTab(signalLevel.getLevel(), false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabConfigEvent(TabConfigEvent tabConfigEvent) {
        if (!isFinishing() && !isDestroyed() && tabConfigEvent != null) {
            loadSid();
        }
    }

    /**
     * Runs only for logged-in users. The stored sid is read from shared preferences and passed to
     * a single SidLoader, which is given this activity when created.
     */
    public void loadSid() {
        if (UserUtils.isLoggedIn()) {
        String sid = CommonUtils.getSpString("sid",this);
        if (sidLoader == null) {
            sidLoader = new SidLoader(this);
        }
        sidLoader.load(sid);
        }
    }

    @Override
    public void onFailure(String errMsg, int status) {
        // Only logs the failure; the current tabs stay as they are.
        Log.e(tag, "errMsg = " + errMsg + " status = " + status);
    }
}
