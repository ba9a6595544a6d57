/*
 * Checks a drawn pattern against the stored gesture key and, on a match, acts according to the
 * lock_from intent extra. setupToolbar reads the lock_package_name and lock_from extras and then
 * wires the PatternTracker, so onCreate calls it after findViews. A match opens the main lock
 * screen or the lock settings, or reports success to a SelfUnlockPresenter for the locked package,
 * and then finishes. Wrong patterns of four or more cells are counted, and the count drives both
 * the photo setting and the auto-clear.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.utils.LockSettings;
import com.garrilix.wifi.vfun.utils.GestureKeyStore;
import com.garrilix.wifi.vfun.view.LockPatternView;
import com.garrilix.wifi.vfun.view.PatternTracker;

import java.util.List;

import unnamed.SelfUnlockPresenter;

public class GestureSelfUnlockLockActivity extends BaseSwipeActivity {
    /**
     * Counts wrong patterns of at least four cells for this activity instance. Nothing in this
     * class sets it back to zero.
     */
    private int wrongAttempts = 0;
    private LockPatternView patternView;
    private ImageView menuIcon;
    private ImageView backButton;
    private TextView titleView;
    private PatternTracker patternTracker;
    private GestureKeyStore patternStore;

    private String lockPackageName;
    private SelfUnlockPresenter selfUnlockPresenter;
    private String lockFrom;
    /**
     * Returns true for any item, so every menu entry opens the forgot-password flow.
     */
    private boolean onMenuForgotPassword(MenuItem item) {
        SecuritySettingActivity.start(this, SecuritySettingActivity.TYPE_OPEN.FORGOT_PASS);
        return true;
    }
    private void onMenuClicked(View v) {
        PopupMenu popupMenu = new PopupMenu(this, menuIcon);
        popupMenu.getMenuInflater().inflate(R.menu.unlock_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> onMenuForgotPassword(item));
        popupMenu.show();
    }
    private void onBackClicked(View v) {
        onBackPressed();
    }
    @NonNull
    private Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };
    private void setupPatternListener() {
        patternStore = new GestureKeyStore(this);
        patternTracker = new PatternTracker(patternView);
        patternTracker.setOnPatternDetectedListener(new PatternTracker.OnPatternDetectedListener() {
            @Override
            public void onPatternDetected(@NonNull List<LockPatternView.Cell> pattern) {
                if (patternStore.isKeyMatch(pattern)) {
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    // lockFrom is compared with equals, so a missing extra throws here. A value
                    // matching no branch leaves the screen open with the pattern shown as correct.
                    if (lockFrom.equals("lock_from_lock_main_activity")) {
                        Intent intent = new Intent(GestureSelfUnlockLockActivity.this, MainLockActivity.class);
                        startActivity(intent);
                        finish();

                    } else if (lockFrom.equals("lock_from_finish")) {
                        selfUnlockPresenter.onUnlockSuccess(lockPackageName);
                        finish();

                    } else if (lockFrom.equals("lock_from_setting")) {
                        Intent intent = new Intent(GestureSelfUnlockLockActivity.this, LockSettingLockActivity.class);
                        startActivity(intent);
                        finish();

                    } else if (lockFrom.equals("lock_from_unlock")) {
                        // Marks the package unlocked before reporting success, then broadcasts
                        // finish_unlock_this_app to any registered receiver.
                        selfUnlockPresenter.updateUnlockState(lockPackageName, true);
                        selfUnlockPresenter.onUnlockSuccess(lockPackageName);
                        sendBroadcast(new Intent("finish_unlock_this_app"));
                        finish();
                    }
                } else {
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // patterns shorter than four cells are not counted as attempts
                    if (pattern.size() >= 4) {
                        wrongAttempts++;
                    }
                    // From the third counted miss on, every wrong pattern sets AutoRecordPic to
                    // false again.
                    if (wrongAttempts>=3){
                        LockSettings.getInstance().putBoolean("AutoRecordPic", false);
                    }
                    // From the fourth counted miss on, no clear is posted and the wrong pattern
                    // stays drawn. Earlier misses clear after 500 ms, without cancelling a clear
                    // that is already pending.
                    if (wrongAttempts < 4) {
                        patternView.postDelayed(clearPatternTask, 500);
                    }
                }
            }
        });
        patternView.setOnPatternListener(patternTracker);
        patternView.setTactileFeedbackEnabled(true);
    }

    protected void setupToolbar() {
        titleView.setText("应用锁");
        selfUnlockPresenter = new SelfUnlockPresenter(this);
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        // lockFrom selects the success branch above, and lockPackageName is the package passed to
        // the presenter.
        lockFrom = getIntent().getStringExtra("lock_from");
        menuIcon.setOnClickListener(v -> onMenuClicked(v));
        backButton.setOnClickListener(v -> onBackClicked(v));
        // Runs last, after the presenter and both extras are set, since the pattern listener uses
        // all three.
        setupPatternListener();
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findViews(savedInstanceState);
        setupToolbar();
        initExtras();
    }

    protected void findViews(Bundle savedInstanceState) {
        titleView = findViewById(R.id.tv_toolbar);
        backButton = findViewById(R.id.im_back_toolbar);
        patternView = findViewById(R.id.unlock_lock_view);
        menuIcon = findViewById(R.id.id_menu_toolbar);

    }
    protected void initExtras() {

    }
    public int getLayoutId() {
        return R.layout.activity_lock_gesture_self_unlock;
    }
}
