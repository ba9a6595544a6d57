/*
 * Shows the WiFi detection screen by placing one DetectFragment into R.id.content and forwarding
 * the launch intent's extras to it. A "IsWiFiGuide" extra marks a guide flow, which blocks the
 * back key until a matching GuideEnableEvent arrives over EventBus.
 */
package com.garrilix.wifi.s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.AppApplication;
import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GuideEnableEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.AnalyticsManager;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DetectFragment;

/**
 * WiFi 检测页
 */
public class DetectActivity extends BaseSwipeActivity {

    /**
     * True while the guide flow runs: set from the intent extra in initFragment and cleared only
     * by onGuideEnableEvent, so onBackPressed ignores the key until then.
     */
    private boolean wifiGuide;
    private DetectFragment fragment;

    private void initFragment() {
        // The fragment is built once and its arguments are set only on that first call; later
        // calls reuse it and only repeat replaceFragment.
        if (fragment == null) {
            fragment = new DetectFragment();
            if (getIntent() != null) {
                wifiGuide = getIntent().getBooleanExtra("IsWiFiGuide",false);
                if (wifiGuide) {
                    AnalyticsManager.getInstance().onEvent(AppApplication.getContext(),"count_into_wifi_detect_yd");
                }
                fragment.setArguments(getIntent().getExtras());
            }
        }
        replaceFragment(fragment, R.id.content);
    }

    @Override
    public void onBackPressed() {
        // 引导流程中屏蔽返回键
        if (wifiGuide) {
            return;
        }
        // Hawk returns 1 when the key is absent, so only a stored value other than 1 opens
        // HomeActivity before this screen finishes.
        if (Hawk.get("KEY_TO_MAIN_ACTIVITY", 1)!=1) {
            startActivity(new Intent(this, HomeActivity.class));
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the subscriber must stay registered while the
        // guide can still be released.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
        AnalyticsManager.getInstance().onEvent(this,"count_into_wifi_detect");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEnableEvent(GuideEnableEvent event){
        if (event != null && "KEY_WIFI_GUIDE_0".equals(event.getSendId())) {
            wifiGuide = false;
        }
    }
}
