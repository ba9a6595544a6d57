/*
 * Shows the user agreement when the app starts. Once the user accepts, it gathers network details,
 * asks for runtime permissions on API 23 and later, and starts a config load. A success or failure
 * callback from that load opens HomeSplashActivity through goToHome, and so does a 10-second
 * fallback message if no callback comes. Declining leads to a second dialog, and declining that
 * too finishes the activity. The paused flag stops the delayed agreement step from showing a
 * dialog after state has been saved. The jumped flag makes the jump to home happen at most once
 * per instance.
 */
package com.garrilix.wifi.main.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AgreementBean;
import com.garrilix.wifi.utils.AnalyticsManager;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetUtils;
import com.garrilix.wifi.utils.PrivacyUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import unnamed.AgreementDialog;
import unnamed.AppConfig;
import unnamed.ClickListener;
import unnamed.CommandListener;
import unnamed.DelayedTask;
import unnamed.FeedAdManager;
import unnamed.FullScreenVideoPresenter;
import unnamed.ReAgreementDialog;
import unnamed.DataCallback;
import unnamed.RewardVideoPresenter;
import unnamed.SplashHandler;
import unnamed.TaskScheduler;

/**
 * 引导页
 */
public class GuideActivity extends BaseSwipeActivity implements SplashHandler.MessageCallback, CommandListener, DataCallback {
    /**
     * Message code for the fallback. It equals the 10000 ms delay in startLoginFlow only by value,
     * and the two are not linked.
     */
    private static final int WHAT_TIMEOUT = 10000;
    /**
     * Matched in onRequestPermissionsResult. Any other code is ignored there.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1000;
    private String logTag = "JLGuideActivity";
    /**
     * True from onSaveInstanceState until the next onResume or onRestoreInstanceState. While it is
     * true, the delayed agreement check does nothing.
     */
    private boolean paused;
    /**
     * Set by goToHome and never cleared, so a later callback or timeout cannot open home a second
     * time.
     */
    private boolean jumped;
    private ImageView bgImage;
    /**
     * Parsed agreement content, replaced when onSuccess delivers an AgreementBean. When it is
     * null, checkAgreement skips both dialogs.
     */
    private com.garrilix.wifi.bean.AgreementBean agreement;

    /**
     * Recreated by each startLoginFlow call and emptied in onDestroy so a pending timeout cannot
     * fire after teardown.
     */
    private SplashHandler timeoutHandler;
    private AppConfig loginHelper;
    /**
     * Both dialogs are kept so repeated checks reuse one instance instead of adding another under
     * the same tag.
     */
    private AgreementDialog userAgreementDialog;
    private ReAgreementDialog reAgreementDialog;

    /**
     * 进入主页
     */
    private void goToHome() {
        // Runs once: a result or timeout after the first finds jumped set.
        if (jumped) {
            return;
        }
        // Set first so a WHAT_TIMEOUT message that arrives later is ignored by handleMessage.
        jumped = true;

        // On the special channel, the late SDKs and the ad presenters are started here, just
        // before leaving the guide.
        if (AppApplication.getInstance().isSpecialChannel()) {
            AppApplication.getInstance().initLateSdks();
            initPlatformSdks();
        }
        AnalyticsManager.getInstance().onEvent(AppApplication.getContext(), "count_xieyi_to_home");
        // Waits 2000 ms before opening HomeSplashActivity. finish removes the guide from the back
        // stack.
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                startActivity(new Intent(GuideActivity.this, HomeSplashActivity.class));
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                finish();
            }
        }, 2000);
    }

    private void loadAgreement() {
        String agreementJson = getString(R.string.user_agreement);

        // If the resource holds no JSON, Gson gives null, and checkAgreement then goes straight to
        // initThenRequestPermissions.
        agreement = new Gson().fromJson(agreementJson, com.garrilix.wifi.bean.AgreementBean.class);
        checkAgreement();
    }

    /**
     * Arms a 10 s fallback. If no result callback has opened the home page by then, handleMessage does
     * it. A retry first releases the previous helper and drops its timeout.
     */
    private void startLoginFlow() {
        if (loginHelper != null) {
            loginHelper.release();
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        loginHelper = new AppConfig(this);
        // The session id comes from shared preferences under the key "sid" and is handed to the
        // new helper's load.
        String sid = SpUtils.getString("sid", this);
        loginHelper.load(sid);
        timeoutHandler = new SplashHandler(this);
        // After 10 s, handleMessage calls goToHome unless a callback has already done so.
        timeoutHandler.sendEmptyMessageDelayed(WHAT_TIMEOUT, 10000);
    }

    private void checkAgreement() {
        if (agreement == null) {
            initThenRequestPermissions();
            return;
        }

        // The 200 ms delay lets the activity state change in the meantime, so the task re-checks
        // paused and finishing before touching any dialog.
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (paused || isFinishing() || isDestroyed()) {
                    return;
                }

                if (PrivacyUtils.shouldShowAgreement()) {
                    // The dialog is created once and shown again only when hidden, so a return
                    // from the re-agreement dialog does not stack a second copy.
                    if (userAgreementDialog == null) {
                        userAgreementDialog = AgreementDialog.newInstance();
                        userAgreementDialog.showDialog(getSupportFragmentManager(), "UserAgreementDialog", agreement);
                    } else {
                        if (!userAgreementDialog.isShowing()) {
                            userAgreementDialog.showDialog(getSupportFragmentManager(), "UserAgreementDialog", agreement);
                        }
                    }

                    // The listener is set on every pass. Cancel moves to the re-agreement step,
                    // and confirm moves on to permissions and the config load.
                    userAgreementDialog.setClickListener(new ClickListener() {
                        @Override
                        public void onCancel() {
                            showReAgreement();
                        }

                        @Override
                        public void onConfirm() {
                            if (AppApplication.getInstance().isSpecialChannel()) {
                                // On the special channel, deferred initialization runs only after
                                // the user accepts.
                                AppApplication.getInstance().initDeferred();
                            }
                            initThenRequestPermissions();
                        }
                    });
                } else {
                    // When PrivacyUtils reports that no agreement is needed, the activity only
                    // finishes; this path does not open home.
                    finish();
                }
            }
        }, 200);
    }

    private void initPlatformSdks() {
        // The calls are made for their effect, and the returned instances are discarded.
        RewardVideoPresenter.getInstance(this);
        FeedAdManager.getInstance(this);
        FullScreenVideoPresenter.getInstance(this);
    }

    private void showReAgreement() {
        // The dialog is reused the same way as the agreement dialog. Cancel finishes the activity,
        // and confirm runs checkAgreement again, which shows the first dialog once more after 200
        // ms.
        if (PrivacyUtils.shouldShowReAgreement()) {

            if (reAgreementDialog == null) {
                reAgreementDialog = ReAgreementDialog.newInstance();
                reAgreementDialog.show(getSupportFragmentManager(), "UserReAgreementDialog");
            } else {
                if (!reAgreementDialog.isShowing()) {
                    reAgreementDialog.show(getSupportFragmentManager(), "UserReAgreementDialog");
                }
            }

            reAgreementDialog.setClickListener(new ClickListener() {
                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onConfirm() {
                    checkAgreement();
                }
            });
        } else {
            finish();
        }
    }

    private void initThenRequestPermissions() {
        // The IP and MAC lookups are handed to TaskScheduler.execute, and their results are
        // discarded here.
        TaskScheduler.execute(new DelayedTask() {
            @Override
            public void run() {
                DeviceUtils.getNetIp();
                NetUtils.getMacFromHardware(AppApplication.getContext());
                LogUtils.d(logTag, " NExecutor.post getNetIp getMacFromHardware ");
            }
        });

        // Runtime permissions exist only from API 23. Older devices go straight to the config
        // load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestRequiredPermissions();
        } else {
            startLoginFlow();
        }
    }


    @Override
    public void onFailure(String action) {
        // A failed load still leads home; it only reaches the home page sooner than the timeout
        // would.
        goToHome();
    }

    /**
     * 设置状态栏
     */
    @Override
    protected void initStatusBar() {
        // Not full screen: white status and navigation bars, with content fitted inside the system
        // windows.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fullScreen(false);
        mImmersionBar.keyboardEnable(false);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.barColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.init();
    }

    @Override
    public void handleMessage(Message msg) {
        // goToHome has its own guard. The jumped check here also skips the log line once home has
        // been opened.
        if (msg.what == WHAT_TIMEOUT && !jumped) {
            goToHome();
            LogUtils.e("WelcomeActivity", "获取配置信息超时，跳到开屏页面");
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the guide without going home.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        initStatusBar();

        bgImage = findViewById(R.id.image_bg);
        boolean targetChannel = AppApplication.getInstance().isSpecialChannel();
        Log.e(logTag, "isMarketChannel = " + targetChannel);
        // The special channel shows welcome, and every other channel shows welcome_wz.
        bgImage.setImageResource(targetChannel ? R.mipmap.welcome : R.mipmap.welcome_wz);
        // The agreement is read synchronously from a string resource, so the dialog flow starts
        // during onCreate.
        loadAgreement();
        AnalyticsManager.getInstance().onEvent(AppApplication.getContext(), "count_xieyi");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dropping pending messages here stops a late timeout from calling goToHome on a destroyed
        // activity.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        if (loginHelper != null) {
            loginHelper.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are not inspected, so the flow continues even when the user denies
        // every permission.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                startLoginFlow();
                LogUtils.d(logTag, "onRequestPermissionsResult ");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        paused = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Set after the state save, so the delayed agreement task skips showing a dialog from this
        // point on.
        paused = true;
    }

    @Override
    public void onFailure(String action, int timerCount) {
        // Nothing is done once the activity is finishing or destroyed, not even counting the
        // failure.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // The counter is a static in AppApplication, shared across the process. It is incremented
        // before the check. For example, if it starts at 0, failures 1 to 9 show a toast and
        // retry, and the tenth failure and any later one do neither.
        AppApplication.counter++;

        if (AppApplication.counter > 9) {
            return;
        }
        ToastUtils.showToast(action);
        // A retry runs the whole path again: network lookups, the permission request on API 23 and
        // later, then a fresh startLoginFlow.
        initThenRequestPermissions();
    }

    /**
     * 获取必备权限
     */
    @TargetApi(23)
    public void requestRequiredPermissions() {
        List<String> list = new ArrayList<>();
        // READ_PHONE_STATE is only considered when isWithinHours(23) is false. In that case the
        // current time is stored whether or not the permission is missing.
        if (!DateUtils.isWithinHours(23)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.READ_PHONE_STATE);
            }
            Hawk.put("KEY_READ_PHONE_STATE_PERMISSION", DateUtils.getCurrentTime());
        }
        // Channels other than the special one also need storage and fine location.
        if (!AppApplication.getInstance().isSpecialChannel()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
        // With nothing to request, no permission result will arrive, so the config load starts
        // here directly.
        if (list.size() == 0) {
            startLoginFlow();
        } else {
            String[] permissions = new String[list.size()];
            list.toArray(permissions);
            // The result comes back through onRequestPermissionsResult with
            // REQUEST_CODE_PERMISSIONS.
            requestPermissions(permissions, REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onSuccess(int code, String msg) {
        // Either result of the load leads home.
        goToHome();
    }

    @Override
    public void onSuccess(Object result, int code) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Only AgreementBean results are handled. They replace the current agreement and run the
        // dialog check again, and any other result is ignored.
        if (result instanceof com.garrilix.wifi.bean.AgreementBean) {
            agreement = (com.garrilix.wifi.bean.AgreementBean) result;
            checkAgreement();
        }
    }
}
