/*
 * Lets the user pick how a floating window is shown and gets overlay permission when it is needed.
 * The pick is stored under the Hawk key "KEY_SHOW_NET_FLOW_WINDOW_TYPE": 1 for always, 2 for
 * in-app only, 3 for hidden. onCreate binds PollingService, checks the stored option with an icon
 * and shows either the authorized or the unauthorized layout. Clicks reach setFloatingType, which
 * stores the value only when permission is present or not needed, and otherwise opens the system
 * overlay settings; onActivityResult handles the return as request 11. The service, once
 * connected, is told to show or hide its window, and onDestroy unbinds it.
 */
package com.garrilix.wifi.main.activity;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.utils.AnalyticsManager;
import com.garrilix.wifi.utils.DeviceUtil;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.PermissionUtil;
import com.garrilix.wifi.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

public class FloatingBallSettingActivity extends BaseActivity implements View.OnClickListener {


    private TextView authorizedTv;
    private LinearLayout authorizedLayout;
    private RelativeLayout unauthorizedLayout;
    private TextView alwaysShowText;
    private TextView onlyAppShowTv;
    private TextView notShowText;

    /**
     * Null until the asynchronous bind connects and again after a disconnect, so every use checks
     * it first.
     */
    private PollingService pollingService;
    private ServiceConnection serviceConnection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_ball_setting);

        initImmersionBar();

        // Binding only starts here and connects later, so a click made right after opening may
        // find pollingService still null and skip the window update.
        bindPollingService();

        initViews();

        // The layout is chosen once here and changed again only when onActivityResult handles
        // request 11.
        if (PermissionUtil.hasFloatPermission(this)) {
            authorizedLayout.setVisibility(View.VISIBLE);
            unauthorizedLayout.setVisibility(View.GONE);
        } else {
            authorizedLayout.setVisibility(View.GONE);
            unauthorizedLayout.setVisibility(View.VISIBLE);
        }
    }


    private void setFloatingType(int type) {

        // Before Android 6.0 overlay permission needs no runtime grant, so the value is stored
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtil.hasFloatPermission(this)) {
                Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", type);
            } else {
                // The toast appears only when isSpecialDevice is true and the OS version is
                // exactly "8.1.0". Otherwise the flag on AppApplication is set and the overlay
                // permission screen is opened; its result comes back as request 11.
                if (DeviceUtil.isSpecialDevice() && "8.1.0".equals(DeviceUtils.getOsVersion())) {
                    ToastUtils.showToast(R.string.permission_result);
                } else {
                    AppApplication.skipSplash = true;
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 11);
                }
            }
        } else {
            Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", type);
        }
        // This runs on every path, including when permission was missing and no value was stored.
        if (pollingService != null) {
            pollingService.setWindowVisible(true);
        }
    }

    private void initViews() {
        ImageView mBack = findViewById(R.id.back);
        unauthorizedLayout = findViewById(R.id.unAuthorizedLay);
        authorizedTv = findViewById(R.id.authorizedTv);
        authorizedLayout = findViewById(R.id.authorizedLay);
        alwaysShowText = findViewById(R.id.alwaysShowTv);
        onlyAppShowTv = findViewById(R.id.onlyAppShowTv);
        notShowText = findViewById(R.id.notShow);

        mBack.setOnClickListener(this);
        authorizedTv.setOnClickListener(this);
        alwaysShowText.setOnClickListener(this);
        onlyAppShowTv.setOnClickListener(this);
        notShowText.setOnClickListener(this);

        // Defaults to 1 when nothing is stored, so a first visit shows the first option checked; a
        // stored 0 leaves all three options unchecked.
        int type = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 1);

        alwaysShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                type == 1 ? R.mipmap.icon_gou : 0, 0);

        onlyAppShowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                type == 2 ? R.mipmap.icon_gou : 0, 0);

        notShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                type == 3 ? R.mipmap.icon_gou : 0, 0);
    }


    /**
     * 初始状态栏
     */
    private void initImmersionBar() {

        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor("#ffffff");
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.barColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");

        mImmersionBar.autoDarkModeEnable(true, 0.2f);
        mImmersionBar.init();
    }

    private void bindPollingService() {
        Intent intent = new Intent(this, PollingService.class);
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    PollingService.LocalBinder binder = (PollingService.LocalBinder) iBinder;
                    pollingService = binder.getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    pollingService = null;
                }
            };
        }
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay request is handled; resultCode is ignored and the permission is checked
        // again directly.
        if (requestCode == 11) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtil.hasFloatPermission(this)) {
                ToastUtils.showToast(R.string.permission_result);
                if (unauthorizedLayout != null) {
                    unauthorizedLayout.setVisibility(View.VISIBLE);
                }
                if (authorizedLayout != null) {
                    authorizedLayout.setVisibility(View.GONE);
                }
                // A stored 0 matches none of the three options, so initViews checks none of them
                // on the next visit.
                Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 0);
            } else {
                // Permission is present now, so setFloatingType(1) stores 1 and asks a connected
                // service to show the window; the first option's icon is set to match.
                setFloatingType(1);
                if (alwaysShowText != null) {
                    alwaysShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_gou, 0);
                }
                if (unauthorizedLayout != null) {
                    unauthorizedLayout.setVisibility(View.GONE);
                }
                if (authorizedLayout != null) {
                    authorizedLayout.setVisibility(View.VISIBLE);
                }

                AnalyticsManager.getInstance().onEvent(this,"count_set_xfc");
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Each option moves the check icon before storing its value, so when permission is missing
        // the icon still moves even though setFloatingType stores nothing.
        switch (view.getId()) {
            case R.id.back:
                // 返回
                finish();
                break;
            case R.id.authorizedTv:
                // 授权
                setFloatingType(1);
                break;
            case R.id.alwaysShowTv:
                alwaysShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_gou, 0);
                onlyAppShowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                notShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                setFloatingType(1);
                break;
            case R.id.onlyAppShowTv:
                alwaysShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                onlyAppShowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_gou, 0);
                notShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // 仅在应用内显示
                setFloatingType(2);
                break;
            case R.id.notShow:
                // Hiding needs no permission: value 3 is stored directly and a connected service
                // is told to hide its window.
                hideFloatingBall();
                alwaysShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                onlyAppShowTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                notShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_gou, 0);
                // 不显示
                Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection field is set by bindPollingService in onCreate and unbound here when the
        // screen is destroyed.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }

    /**
     * Stores 3 and hides the window if the service is connected; it leaves the check icons alone,
     * which onClick updates itself.
     */
    private void hideFloatingBall() {
        Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
        if (pollingService != null) {
            pollingService.setWindowVisible(false);
        }
    }

}
