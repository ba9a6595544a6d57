package com.garrilix.wifi.vfun.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.utils.GestureKeyStore;
import com.garrilix.wifi.vfun.utils.LockSettings;
import com.garrilix.wifi.vfun.view.LockPatternView;
import com.garrilix.wifi.vfun.view.PatternTracker;

import java.util.List;

import unnamed.SelfUnlockPresenter;

/**
 * The unlock screen the lock service puts over a locked app.
 */
public class GestureUnlockLockActivity extends BaseSwipeActivity {
    private int wrongAttempts = 0;
    private LockPatternView patternView;
    private ImageView menuIcon;
    private TextView appNameView;
    private GestureKeyStore patternStore;
    private SelfUnlockPresenter selfUnlockPresenter;
    private String lockPackageName;
    private String lockFrom;
    private final Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };
    // Another unlock screen that opened the same request closes this one.
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_unlock);
        patternView = findViewById(R.id.unlock_lock_view);
        menuIcon = findViewById(R.id.id_menu_toolbar);
        appNameView = findViewById(R.id.tv_app_name);
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        lockFrom = getIntent().getStringExtra("lock_from");
        selfUnlockPresenter = new SelfUnlockPresenter(this);
        patternStore = new GestureKeyStore(this);
        try {
            appNameView.setText(getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(lockPackageName, 0)));
        } catch (Exception e) {
            appNameView.setText(lockPackageName);
        }
        menuIcon.setOnClickListener(v -> onMenuClicked(v));
        PatternTracker patternTracker = new PatternTracker(patternView);
        patternTracker.setOnPatternDetectedListener(new PatternTracker.OnPatternDetectedListener() {
            @Override
            public void onPatternDetected(@NonNull List<LockPatternView.Cell> pattern) {
                onPatternDrawn(pattern);
            }
        });
        patternView.setOnPatternListener(patternTracker);
        patternView.setTactileFeedbackEnabled(true);
        registerReceiver(finishReceiver, new IntentFilter("finish_unlock_this_app"));
    }

    private void onMenuClicked(View v) {
        PopupMenu popupMenu = new PopupMenu(this, menuIcon);
        popupMenu.getMenuInflater().inflate(R.menu.unlock_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> onMenuForgotPassword(item));
        popupMenu.show();
    }

    private boolean onMenuForgotPassword(MenuItem item) {
        SecuritySettingActivity.start(this, SecuritySettingActivity.TYPE_OPEN.FORGOT_PASS);
        return true;
    }

    private void onPatternDrawn(List<LockPatternView.Cell> pattern) {
        if (patternStore.isKeyMatch(pattern)) {
            patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            if ("lock_from_finish".equals(lockFrom)) {
                selfUnlockPresenter.onUnlockSuccess(lockPackageName);
                finish();
            } else if ("lock_from_unlock".equals(lockFrom)) {
                selfUnlockPresenter.updateUnlockState(lockPackageName, true);
                selfUnlockPresenter.onUnlockSuccess(lockPackageName);
                sendBroadcast(new Intent("finish_unlock_this_app"));
                finish();
            }
        } else {
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            if (pattern.size() >= 4) {
                wrongAttempts++;
            }
            if (wrongAttempts >= 3) {
                LockSettings.getInstance().putBoolean("AutoRecordPic", false);
            }
            if (wrongAttempts < 4) {
                patternView.postDelayed(clearPatternTask, 500);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the lock screen must not uncover the locked app, so back goes to the home screen.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
