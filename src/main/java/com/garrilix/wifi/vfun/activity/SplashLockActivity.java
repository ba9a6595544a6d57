/*
 * Shows a splash image that fades from half to full opacity over 500 ms after starting background
 * services, then routes on when the fade ends. With the stored "is_lock" flag on, which is the
 * default, it goes to password creation, first asking for usage access through PermissionDialog
 * and system settings when UsageAccessUtils says to. With the flag off it opens the gesture unlock
 * screen. The animator is paused in onStop, resumed in onStart and torn down in onDestroy, so the
 * routing is not reached while the screen is stopped or after it is destroyed.
 */
package com.garrilix.wifi.vfun.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.vfun.service.LoadAppListService;
import com.garrilix.wifi.vfun.service.LockService;
import com.garrilix.wifi.vfun.service.ServiceStarter;
import com.garrilix.wifi.vfun.utils.LockSettings;
import com.garrilix.wifi.vfun.utils.StatusBarUtils;
import com.garrilix.wifi.vfun.utils.UsageAccessUtils;

import unnamed.PermissionDialog;

public class SplashLockActivity extends BaseSwipeActivity {
    private ImageView splashImage;
    @Nullable
    private ObjectAnimator alphaAnimator;

    /**
     * Result code 1 is handled in onActivityResult; below API 21 nothing is started, so the dialog
     * action has no effect there.
     */
    private void requestUsageAccess() {
        if (Build.VERSION.SDK_INT >= 21) {
            startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), 1);
        }
    }

    /**
     * The fade pair replaces the default transition for the switch to the password screen.
     */
    private void goToCreatePassword() {
        startActivity(new Intent(this, CreatePwdLockActivity.class));
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void checkLockAndProceed() {
        // The dialog appears only when access is missing and UsageAccessUtils says to ask; every
        // other case, including missing access that should not be asked for, goes straight to
        // password creation.
        if (!UsageAccessUtils.hasUsageAccess(this) && UsageAccessUtils.shouldRequestUsageAccess(this)) {
            PermissionDialog.newInstance(Settings.ACTION_USAGE_ACCESS_SETTINGS, this::requestUsageAccess)
                    .show(getSupportFragmentManager(), PermissionDialog.class.getName());
        } else {
            goToCreatePassword();
        }
    }

    protected void initViews(Bundle savedInstanceState) {
        // Dark status bar icons, to suit the white bar set in initStatusBar.
        StatusBarUtils.setDarkStatusIcon(getWindow(), true);
        splashImage = findViewById(R.id.img_splash);
    }

    @Override
    public void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.barColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If access is still denied, the splash ends with a toast rather than showing the dialog
        // again.
        if (requestCode == 1) {
            if (UsageAccessUtils.hasUsageAccess(this)) {
                goToCreatePassword();
            } else {
                ToastUtils.showToast("权限被拒绝");
                finish();
            }
        }
        // Code 3 leads to password creation whatever the result.
        if (requestCode == 3) {
            goToCreatePassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // initViews must run before the animation starts because it sets splashImage, the
        // animator's target.
        initViews(savedInstanceState);
        startSplashAnimation();
        onInitFinished();
    }

    // The fade waits while the screen is hidden, so it moves on only where the user can see it.
    @Override
    protected void onStart() {
        super.onStart();
        if (alphaAnimator != null) {
            alphaAnimator.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (alphaAnimator != null) {
            alphaAnimator.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alphaAnimator != null) {
            // cancel() still calls onAnimationEnd, so the listener goes first.
            alphaAnimator.removeAllListeners();
            alphaAnimator.cancel();
        }
        // With the field null, any later onStart or onStop call skips the animator.
        alphaAnimator = null;
    }

    public int getLayoutId() {
        return R.layout.activity_lock_splash;
    }

    /**
     * Empty here; runs after the splash animation has been started.
     */
    protected void onInitFinished() {
    }

    // Starts the background services, then fades in the splash image before moving on
    protected void startSplashAnimation() {
        ServiceStarter serviceStarter = ServiceStarter.getInstance();
        serviceStarter.setContext(this);
        serviceStarter.startService(LoadAppListService.class);
        // LoadAppListService starts every time, while LockService starts only if the stored
        // app-lock state is on, which defaults to off.
        if (LockSettings.getInstance().getBoolean("app_lock_state", false)) {
            ServiceStarter lockServiceStarter = ServiceStarter.getInstance();
            lockServiceStarter.setContext(this);
            lockServiceStarter.startService(LockService.class);
        }
        alphaAnimator = ObjectAnimator.ofFloat(splashImage, "alpha", 0.5f, 1.0f);
        alphaAnimator.setDuration(500L);
        alphaAnimator.start();
        // The listener is added after start() but still gets the end event, since the fade
        // finishes on later frames.
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (LockSettings.getInstance().getBoolean("is_lock", true)) {
                    checkLockAndProceed();
                } else {
                    Intent intent = new Intent(SplashLockActivity.this, GestureSelfUnlockLockActivity.class);
                    // Passes a fixed package name and a source tag as extras to the gesture
                    // screen.
                    intent.putExtra("lock_package_name", "com.wifi.xiaojingling");
                    intent.putExtra("lock_from", "lock_from_lock_main_activity");
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
