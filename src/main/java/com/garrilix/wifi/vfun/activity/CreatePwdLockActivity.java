/*
 * Records a new gesture lock pattern. A PatternTracker catches each pattern drawn on the
 * LockPatternView and passes it, with the pattern chosen so far and the current LockStage, to a
 * LockPresenter that is given this activity as its LockView. The presenter's callbacks (setStage,
 * setChosenPattern, showTip, setDisplayMode and the rest) update that state and the view, so the
 * next detection sees them. onCreate runs findViews before initViews because initViews and
 * setupPatternView use the found views. onPatternSaved stores the pattern, opens the security
 * settings for first setup and closes this screen.
 */
package com.garrilix.wifi.vfun.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.model.LockStage;
import com.garrilix.wifi.vfun.utils.GestureKeyStore;
import com.garrilix.wifi.vfun.view.LockPatternView;
import com.garrilix.wifi.vfun.view.PatternTracker;

import java.util.List;

import unnamed.LockPresenter;
import unnamed.LockView;

public class CreatePwdLockActivity extends BaseSwipeActivity implements View.OnClickListener, LockView {
    @Nullable
    private List<LockPatternView.Cell> chosenPattern = null;

    /**
     * One shared task, so an error can cancel a clear that is still pending before it posts a new
     * one.
     */
    @NonNull
    private final Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };
    private GestureKeyStore patternStore;
    private LockPatternView patternView;
    private PatternTracker patternTracker;
    private TextView tipView;
    private TextView resetButton;
    private LockStage stage = LockStage.Introduction;

    private LockPresenter lockPresenter;
    private TextView titleView;
    private ImageView backButton;
    private ImageView menuIcon;
    private void onBackClicked(View v) {
        onBackPressed();
    }
    private void setupPatternView() {
        patternStore = new GestureKeyStore(this);
        patternTracker = new PatternTracker(patternView);
        patternTracker.setOnPatternDetectedListener(new PatternTracker.OnPatternDetectedListener() {
            @Override
            public void onPatternDetected(@NonNull List<LockPatternView.Cell> pattern) {
                // Sends chosenPattern, which is null until setChosenPattern stores one, and the
                // stage as they are now. The outcome comes back through the LockView callbacks.
                lockPresenter.handlePatternDetected(pattern, chosenPattern, stage);
            }
        });
        // The tracker becomes the view's listener here, so drawing reaches onPatternDetected only
        // after this line.
        patternView.setOnPatternListener(patternTracker);
        patternView.setTactileFeedbackEnabled(true);
    }
    /**
     * Goes back to the introduction stage. chosenPattern is not cleared here and keeps its value
     * until the presenter calls setChosenPattern.
     */
    private void showIntroduction() {
        lockPresenter.updateStage(LockStage.Introduction);
        tipView.setText(getString(R.string.lock_recording_intro_header));
    }

    protected void initViews() {
        titleView.setText("应用锁");
        menuIcon.setVisibility(View.GONE);
        backButton.setOnClickListener(v -> onBackClicked(v));
        lockPresenter = new LockPresenter(this, this);
        setupPatternView();
    }

    public int getLayoutId() {
        return R.layout.activity_lock_create_pwd;
    }

    @Override
    public void resetPatternView() {
        patternView.clearPattern();
    }

    @Override
    public void showTip(int tipResid) {
        tipView.setText(tipResid);
    }

    @Override
    public void onPatternStart() {

    }

    protected void bindListeners() {
        resetButton.setOnClickListener(this);
    }

    @Override
    public void showMessage(String message, boolean isToast) {
        // isToast is ignored; every message goes to the tip text.
        tipView.setText(message);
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
    public void onPatternMismatch() {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // Removing the pending clear first keeps only one posted. After rapid repeated errors, the
        // pattern clears 500 ms after the latest one.
        patternView.removeCallbacks(clearPatternTask);
        patternView.postDelayed(clearPatternTask, 500);
    }

    @Override
    public void setDisplayMode(boolean inputEnabled, LockPatternView.DisplayMode displayMode) {
        if (inputEnabled) {
            patternView.enableInput();
        } else {
            patternView.disableInput();
        }

        patternView.setDisplayMode(displayMode);
    }

    @Override
    public void setStage(LockStage stage) {
        this.stage = stage;
    }

    @Override
    public void onPatternCleared() {
        resetPatternView();
    }

    @Override
    public void showErrorPattern() {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(clearPatternTask);
        patternView.postDelayed(clearPatternTask, 500);
    }

    @Override
    public void onPatternCancelled() {

    }

    @Override
    public void onPatternSaved() {
        // Saves whatever setChosenPattern last stored.
        patternStore.saveLockPattern(chosenPattern);
        resetPatternView();
        SecuritySettingActivity.start(CreatePwdLockActivity.this, SecuritySettingActivity.TYPE_OPEN.FIRST_SETUP);
        // Finishing removes this screen, so going back from the settings screen does not return to
        // recording.
        finish();
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            // Only the reset button is bound to this listener. It returns the flow to the
            // introduction stage.
            case R.id.btn_reset:
                showIntroduction();
                break;
        }
    }
    @Override
    public void setChosenPattern(List<LockPatternView.Cell> pattern) {
        chosenPattern = pattern;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findViews(savedInstanceState);
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter from this view when the screen is destroyed.
        lockPresenter.detachView();
    }

    protected void findViews(Bundle savedInstanceState) {
        patternView = findViewById(R.id.lock_pattern_view);
        tipView = findViewById(R.id.lock_tip);
        resetButton = findViewById(R.id.btn_reset);
        titleView = findViewById(R.id.tv_toolbar);
        backButton = findViewById(R.id.im_back_toolbar);
        menuIcon = findViewById(R.id.id_menu_toolbar);

    }
}
