/*
 * Builds the settings or account screen, whose mode, title and feature rows come from the
 * launching intent. Three switches keep their state in Hawk keys: the traffic window, the float
 * entry and the notification bar. Row clicks go through onClick to in-app actions, the update
 * check or a web page. Account destruction is a chain: a confirm dialog whose button unlocks after
 * a countdown, then AccountDestroyTask, then on success local keys and sid are cleared and an exit
 * dialog ends the process. Overlay and storage permission results come back through
 * onActivityResult (code 11) and onRequestPermissionsResult (code 1000).
 */
package com.garrilix.wifi.main.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.HomeUpdateFloatViewEvent;
import com.garrilix.wifi.bean.LogoutEvent;
import com.garrilix.wifi.bean.NetworkChangeEvent;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.update.UpdatePresenter;
import com.garrilix.wifi.utils.AnalyticsManager;
import com.garrilix.wifi.utils.CommonUtils;
import com.garrilix.wifi.utils.DeviceUtil;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.PrefsHelper;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UrlUtils;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.view.ConfirmDialog;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.AccountDestroyTask;
import unnamed.AppConfig;
import unnamed.DelayedTask;
import unnamed.NotificationHelper;
import unnamed.TaskScheduler;
import unnamed.WechatBindCallback;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its checked state mirrors KEY_SHOW_NET_FLOW_WINDOW, but turning it on stores true only once
     * overlay permission is held.
     */
    private Switch flowPopSwitch;
    private ConfirmDialog destroyDialog;
    private Button destroyBtn;
    private Button exitBtn;
    /**
     * Shared between showDestroyAccountDialog and the delayed chain in startDestroyCountdown;
     * destroyBtn becomes enabled only after this drops below zero.
     */
    private int destroyCountdown;
    /**
     * Same role for exitBtn, driven by startExitCountdown.
     */
    private int exitCountdown;
    private LoadingDialog loadingDialog;
    /**
     * Read from the "isTool" extra; it picks the title, hides the notification row, picks the
     * destroy warning text and decides what back does.
     */
    private boolean isToolMode;
    private Switch tkjSwitch;
    private FrameLayout tkjLay;
    /**
     * Created lazily by initUpdateApp and reused by onRequestPermissionsResult once storage
     * permission is granted.
     */
    private UpdatePresenter appUpdater;
    private NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        initImmersionBar();
        initViews();

        AnalyticsManager.getInstance().onEvent(this, "count_into_function");
    }

    private void initViews() {
        // The flag must be read before the title and notification row are set, since both depend
        // on it.
        isToolMode = getIntent().getBooleanExtra("isTool", false);
        TextView titleTv = findViewById(R.id.titleTv);
        FrameLayout notificationLay = findViewById(R.id.notificationLay);
        titleTv.setText(isToolMode ? "账号管理" : "功能设置");
        notificationLay.setVisibility(isToolMode ? View.GONE : View.VISIBLE);
        // Unchecked cast of a serializable extra; a missing extra gives null, which leaves taskLay
        // as the layout defines it.
        List<HomeMeFeatures.DataBean.ListBean> data = (List<HomeMeFeatures.DataBean.ListBean>) getIntent().getSerializableExtra("HomeMeFeaturesList");
        flowPopSwitch = findViewById(R.id.flowPopSwitch);
        // Defaults differ by key: the traffic window starts off, while the float entry and
        // notification bar start on.
        Boolean initPopState = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW", false);
        flowPopSwitch.setChecked(initPopState);
        flowPopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enableFlowWindow();
                } else {
                    disableFlowWindow();
                }
            }
        });

        tkjLay = findViewById(R.id.tkj_lay);
        tkjSwitch = findViewById(R.id.tkjSwitch);

        // The float entry row shows only when the remote switch config's getLtvTab() returns
        // exactly 1; any other value hides it.
        if (AppConfig.switchConfig.getLtvTab() == 1) {
            tkjLay.setVisibility(View.VISIBLE);
        } else {
            tkjLay.setVisibility(View.GONE);
        }

        Boolean initTkjState = Hawk.get("KEY_SHOW_TKJ_WINDOW", true);
        tkjSwitch.setChecked(initTkjState);
        // Both branches store the new flag and then post the same HomeUpdateFloatViewEvent, so
        // subscribers must read the stored flag to learn the state.
        tkjSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Hawk.put("KEY_SHOW_TKJ_WINDOW", true);
                    HomeUpdateFloatViewEvent homeUpdateFloatViewEvent = new HomeUpdateFloatViewEvent();
                    EventBus.getDefault().post(homeUpdateFloatViewEvent);
                } else {
                    Hawk.put("KEY_SHOW_TKJ_WINDOW", false);
                    HomeUpdateFloatViewEvent homeUpdateFloatViewEvent = new HomeUpdateFloatViewEvent();
                    EventBus.getDefault().post(homeUpdateFloatViewEvent);
                }
            }
        });


        Boolean initNotificationState = Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true);
        Switch notificationSwitch = findViewById(R.id.notificationSwitch);
        notificationSwitch.setChecked(initNotificationState);
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    Hawk.put("KEY_SHOW_NOTIFICATION_BAR",true);
                    // The flag is stored at once, but the event that rebuilds the notification is
                    // posted 1000 ms later through TaskScheduler.
                    TaskScheduler.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            NetworkChangeEvent networkChangeEvent = new NetworkChangeEvent();
                            EventBus.getDefault().post(networkChangeEvent);
                        }
                    }, 1000);
                }else{
                    Hawk.put("KEY_SHOW_NOTIFICATION_BAR",false);
                    // Disabling also waits 1000 ms, then cancels every notification through
                    // NotificationHelper; notificationManager is only assigned here.
                    TaskScheduler.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            NotificationHelper.getInstance().cancelAll(notificationManager);
                        }
                    }, 1000);
                }

            }
        });

        LinearLayout taskLay = findViewById(R.id.taskLay);
        // An empty list hides taskLay, and a non-empty one replaces its children with one row per
        // bean.
        if (data != null) {
            taskLay.removeAllViews();
            int visRes = !data.isEmpty() ? View.VISIBLE : View.GONE;
            taskLay.setVisibility(visRes);
            // Every row shares one params object: full width and 50 dp tall, converted to pixels
            // for this device.
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(this, 50f));
            if (!data.isEmpty()) {
                for (HomeMeFeatures.DataBean.ListBean bean : data) {
                    BarView barView = new BarView(this);
                    barView.setLayoutParams(itemParams);
                    barView.setLeftText(bean.getText());
                    TextView rightTv = barView.getRightTextView();
                    // A non-empty notice shows the right text with a dot drawable; otherwise the
                    // right view and its drawable are cleared, since the row's default state is
                    // not relied on.
                    if (!TextUtils.isEmpty(bean.getNotice())) {
                        rightTv.setText(bean.getNotice()+DeviceUtils.getDeviceInfo(AppApplication.getContext()));
                        Drawable drawable = getResources().getDrawable(R.drawable.home_me_icon_dot);
                        rightTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        rightTv.setVisibility(View.VISIBLE);
                    } else {
                        rightTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        rightTv.setVisibility(View.GONE);
                    }
                    barView.setLine(!bean.isHideDivider());
                    // The bean is stored as the tag because onClick recovers it from there to
                    // route the row's click.
                    barView.setTag(bean);
                    barView.setOnClickListener(this);
                    taskLay.addView(barView);
                }
            }
        }

        View destroyTv = findViewById(R.id.destroyAccountTv);
        View backView = findViewById(R.id.back);
        destroyTv.setOnClickListener(this);
        backView.setOnClickListener(this);

        View exitTv = findViewById(R.id.exitAccountTv);
        exitTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three fixed ids are checked first; any other click is taken to be a feature row.
        int viewId = v.getId();
        if (viewId == R.id.destroyAccountTv) {
            showDestroyAccountDialog();
        } else if (viewId == R.id.exitAccountTv) {
            showExitAccountDialog();
        } else if (viewId == R.id.back) {
            onBackPressed();
        } else {
            HomeMeFeatures.DataBean.ListBean bean = (HomeMeFeatures.DataBean.ListBean) v.getTag();
            // A clicked view with no bean tag is ignored.
            if (bean == null) return;
            String url = bean.getUrl();
            if (UrlUtils.isInternalUrl(url)) {
                String action = UrlUtils.getUrlAction(url);
                // For the upgrade action, a non-empty notice marks an available update; an empty
                // one only shows a toast.
                if ("appUpgrade".equals(action)) {
                    String notice = bean.getNotice();
                    if (!TextUtils.isEmpty(notice)) {
                        initUpdateApp();
                    } else {
                        ToastUtils.showToast("没有新版本");
                    }
                } else if ("xfqSet".equals(action)) {
                    Intent intent = new Intent(this, FloatingBallSettingActivity.class);
                    startActivity(intent);
                } else if (!"delCalendar".equals(action)) {
                    String notice = bean.getNotice();
                    // The string concatenation turns a null notice into the text "null", so the
                    // receiver always gets a non-null string.
                    DispatchActivity.startDispatch(this, action, "" + notice);
                }
            } else {
                Intent intent = new Intent(UserSettingActivity.this, X5WebViewActivity.class);
                Bundle bundle = new Bundle();
                // Rows without a url fall back to the bean's H5 url.
                bundle.putString("Url", TextUtils.isEmpty(url) ? bean.getH5Url() : url);
                bundle.putString("Task", "Login");
                bundle.putString("Title", bean.getText());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    private void showDestroyAccountDialog() {
        // Each call builds a new dialog and rebinds destroyBtn, so a countdown chain from an
        // earlier dialog sees a different button and stops.
        destroyDialog = new ConfirmDialog(this, true);
        destroyDialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(this, R.layout.dialog_destroy_account, null);
        TextView contentTv = view.findViewById(R.id.contentTv);
        Button leftBtn = view.findViewById(R.id.leftBtn);
        destroyBtn = view.findViewById(R.id.rightBtn);
        if (isToolMode) {
            contentTv.setText("尊敬的用户您好：注销账户后\n您相关隐私信息及账号资料将全部清除！");
        } else {
            contentTv.setText("尊敬的用户您好：注销账户后\n金币会全部清零，账号资料也会清除！");
        }
        // The confirm button starts disabled and the count is reset to 5 before the chain starts,
        // so reopening the dialog restarts the wait.
        destroyBtn.setEnabled(false);
        destroyCountdown = 5;
        startDestroyCountdown();
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyDialog.dismiss();
            }
        });
        destroyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyAccount();
            }
        });
        destroyDialog.setDialogView(view);
        destroyDialog.show();
    }

    private void showDestroyExitDialog() {
        // The destroy confirm dialog is closed first so only the exit dialog stays on screen.
        if(null != destroyDialog)
            destroyDialog.dismiss();
        ConfirmDialog dialog = new ConfirmDialog(this, false);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.dialog_destroy_account_exit, null);
        exitBtn = view.findViewById(R.id.exitBtn);
        exitBtn.setEnabled(false);
        exitCountdown = 5;
        startExitCountdown();
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The sid is cleared again here, and LogoutEvent is posted before finish and
                // System.exit(0). The exit ends the process, so nothing after it runs.
                PrefsHelper.getInstance(UserSettingActivity.this).putString("sid", "");
                EventBus.getDefault().post(new LogoutEvent(true));
                finish();
                System.exit(0);
            }
        });

        dialog.setDialogView(view);
        dialog.show();
    }

    /**
     * An empty result array (an interrupted request) counts as not granted.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        // Any denied entry returns false at once; for example, {GRANTED, DENIED} gives false, and
        // {GRANTED} gives true.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    private void startDestroyCountdown() {
        // Tasks are posted at counts 5, 4, 3, 2, 1 and 0, six in all; after the sixth delay the
        // count is -1, so the button unlocks about 6 s after opening.
        if (destroyCountdown >= 0) {
            final Button button = destroyBtn;
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    // The chain of a dialog that a reopened one replaced stops here.
                    if (button != destroyBtn) {
                        return;
                    }
                    destroyCountdown--;
                    startDestroyCountdown();
                }
            }, 1000);
        } else {
            // Reached only when the count has fallen below zero; the null check covers a button
            // that was never bound.
            if (destroyBtn != null)
                destroyBtn.setEnabled(true);
        }
    }

    private void startExitCountdown() {
        // Works like startDestroyCountdown, but has no check for a replaced button, so it follows
        // the current exitBtn field.
        if (exitCountdown >= 0) {
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    exitCountdown--;
                    startExitCountdown();
                }
            }, 1000);
        } else {
            if (exitBtn != null)
                exitBtn.setEnabled(true);
        }
    }

    private void destroyAccount() {
        loadingDialog = new LoadingDialog(this, "正在注销...", false, true);
        new AccountDestroyTask(new WechatBindCallback() {
            @Override
            public void onResult(int code, String json) {
                // Results can arrive after the screen has closed; the guard stops dialogs from
                // being touched on a finishing or destroyed activity.
                if (isFinishing() || isDestroyed()) return;
                loadingDialog.dismiss();
                // Only code 200 counts as success; any other code shows the returned json text as
                // a toast and keeps local data.
                if (code == 200) {
                    Intent intent = new Intent(UserSettingActivity.this, PollingService.class);
                    // PollingService is stopped before local state is reset.
                    stopService(intent);

                    // Only once the server has destroyed the account are the local reward counters
                    // reset, the guide re-armed and the sid cleared. A non-200 reply keeps them.
                    Hawk.put("KEY_FLOW_REWARD_GOLD",0.0);
                    Hawk.put("KEY_FLOW_COUNT",0L);
                    Hawk.put("KEY_POWER_REWARD_GOLD", 0.0);
                    Hawk.put("KEY_SHOW_GUIDE", true);

                    PrefsHelper.getInstance(UserSettingActivity.this).putString("sid", "");
                    showDestroyExitDialog();
                    AnalyticsManager.getInstance().onEvent(UserSettingActivity.this, "count_into_destruction");
                } else {
                    ToastUtils.showToast(json);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (isFinishing() || isDestroyed()) return;
                loadingDialog.dismiss();
                // A failure whose message contains "timeout" still leads to the exit dialog. Other
                // failures, including a null or empty message, only show a retry toast.
                if (!TextUtils.isEmpty(msg) && msg.contains("timeout")) {
                    showDestroyExitDialog();
                } else {
                    ToastUtils.showToast("网络连接失败，请重试...");
                }
            }
        }).execute(CommonUtils.getParams("sid", this));
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1000 is the one onRequestPermissionsResult checks before it runs the
            // update check.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The update check resumes only if every permission was granted and the updater already
        // exists.
        if (requestCode == 1000 && allPermissionsGranted(grantResults)) {
            if (appUpdater != null) {
                appUpdater.checkUpdate("3");
            }
        }
    }

    private void disableFlowWindow() {
        Hawk.put("KEY_SHOW_NET_FLOW_WINDOW", false);
    }

    private void initUpdateApp() {
        LogUtils.d("AppUpdatePresenter", "initUpdateApp ------ ");

        // One presenter is kept for the activity's lifetime, so repeated clicks reuse it.
        if (appUpdater == null) {
            appUpdater = new UpdatePresenter(this);
        }

        // Below M, storage access is granted at install, so the check runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            } else {
                appUpdater.checkUpdate("3");
            }
        } else {
            appUpdater.checkUpdate("3");
        }
    }

    private void enableFlowWindow() {
        // Overlay permission is a runtime grant only from M. Without it, true is not stored here;
        // the overlay permission screen is opened, and true is stored only once onActivityResult
        // sees the permission with request code 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
            ToastUtils.showToast(R.string.permission_alert);
            try
            {
                // On devices that DeviceUtil accepts with ROM version "8.1.0", the settings screen
                // is not opened, and only a result toast is shown.
                if (DeviceUtil.isSupportedDevice() && "8.1.0".equals(DeviceUtils.getRomVersion())) {
                    ToastUtils.showToast(R.string.permission_result);
                } else {
                    AppApplication.skipSplash=true;
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 11);
                }
            }catch (Exception e){
            }
        } else {
            Hawk.put("KEY_SHOW_NET_FLOW_WINDOW", true);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            // Permission is checked again on return, since the user may leave the settings screen
            // without granting it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                ToastUtils.showToast(R.string.permission_result);
                // Unchecking fires the switch listener, which calls disableFlowWindow and stores
                // false.
                if (flowPopSwitch != null)
                    flowPopSwitch.setChecked(false);
            } else {
                // Before M the first condition fails, so any result with code 11 stores true.
                Hawk.put("KEY_SHOW_NET_FLOW_WINDOW", true);
                AnalyticsManager.getInstance().onEvent(this, "count_set_xfc");
            }
        }
    }

    private void initImmersionBar() {
        // White status and navigation bars with dark status icons; fitsSystemWindows keeps content
        // below the status bar.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor("#ffffff");
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.barColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.autoDarkModeEnable(true, 0.2f);
        mImmersionBar.init();
    }

    @Override
    public void onBackPressed() {
        // In tool mode back works as usual; otherwise it opens HomeActivity with a fade and
        // finishes this screen.
        if (isToolMode) {
            super.onBackPressed();
        } else {
            backToHome();
        }
    }

    private void backToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    private void showExitAccountDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, false);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.dialog_exit_account, null);
        Button leftBtn = view.findViewById(R.id.leftBtn);
        Button rightBtn = view.findViewById(R.id.rightBtn);
        // exitCountdown is not reset here, and rightBtn does not use it. The chain only acts on
        // whatever exitBtn was last bound.
        startExitCountdown();
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming logout follows the same steps as the exit dialog after destruction:
                // clear sid, post LogoutEvent(true), finish, then end the process.
                PrefsHelper.getInstance(UserSettingActivity.this).putString("sid", "");
                EventBus.getDefault().post(new LogoutEvent(true));
                finish();
                System.exit(0);
            }
        });

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setDialogView(view);
        dialog.show();
    }
}
