/*
 * Records a new gesture lock pattern and returns RESULT_OK to the caller once the pattern is
 * saved. A PatternTracker feeds each drawn pattern, with chosenPattern and stage, into a
 * LockPresenter, and the presenter's LockView callbacks update that state and the view. The stage
 * and chosen pattern are written in onSaveInstanceState and read back in findViews, so recording
 * continues after the activity is recreated. findViews also creates the presenter and wires the
 * pattern view, so it must run before bindListeners.
 */
package com.garrilix.wifi.vfun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.vfun.model.LockStage;
import com.garrilix.wifi.vfun.utils.GestureKeyStore;
import com.garrilix.wifi.vfun.view.LockPatternView;
import com.garrilix.wifi.vfun.view.PatternTracker;

import java.util.List;

import unnamed.LockPresenter;
import unnamed.LockView;

public class GestureCreateLockActivity extends BaseSwipeActivity implements View.OnClickListener, LockView {
    /**
     * Null until setChosenPattern stores a pattern, and set back to null on a mismatch.
     */
    @Nullable
    protected List<LockPatternView.Cell> chosenPattern = null;
    private TextView tipView;
    private LockPatternView patternView;
    private PatternTracker patternTracker;
    private LockStage stage = LockStage.Introduction;
    private GestureKeyStore patternStore;
    private View backButton;
    private LockPresenter lockPresenter;
    @NonNull
    private Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };
    private void setupPatternView() {
        patternStore = new GestureKeyStore(this);
        patternTracker = new PatternTracker(patternView);
        patternTracker.setOnPatternDetectedListener(new PatternTracker.OnPatternDetectedListener() {
            @Override
            public void onPatternDetected(@NonNull List<LockPatternView.Cell> pattern) {
                lockPresenter.handlePatternDetected(pattern, chosenPattern, stage);
            }
        });
        patternView.setOnPatternListener(patternTracker);
        patternView.setTactileFeedbackEnabled(true);
    }
    private void onBackClicked(View v) {
        onBackPressed();
    }
    @Override
    public void resetPatternView() {
        patternView.clearPattern();
    }

    @Override
    public void showTip(int resId) {
        tipView.setText(resId);
    }


    @Override
    public void showMessage(String message, boolean isToast) {
        // isToast chooses between a toast and the tip text under the pattern.
        if (isToast) {
            ToastUtils.show(message);
        } else {
            tipView.setText(message);
        }
    }

    public int getLayoutId() {
        return R.layout.activity_lock_gesture;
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
        // Dropping the stored pattern means the next detection starts with no first pattern, and
        // the view is cleared at once.
        chosenPattern = null;
        resetPatternView();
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
    public void onClick(View v) {
    }

    @Override
    public void setStage(LockStage uiStage) {
        this.stage = uiStage;
    }

    @Override
    public void onPatternCancelled() {

    }

    @Override
    public void onPatternCleared() {
        resetPatternView();
    }

    @Override
    public void showErrorPattern() {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(clearPatternTask);
        // A wrong pattern stays on screen for 1000 ms before clearing. Removing the pending clear
        // first keeps only one clear posted.
        patternView.postDelayed(clearPatternTask, 1000);
    }

    @Override
    public void onPatternSaved() {
        patternStore.saveLockPattern(chosenPattern);
        resetPatternView();
        // RESULT_OK tells the caller a pattern was stored. Backing out leaves the default
        // RESULT_CANCELED.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void setChosenPattern(List<LockPatternView.Cell> pattern) {
        chosenPattern = pattern;
    }

    @Override
    public void onPatternStart() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findViews(savedInstanceState);
        initExtras();
        bindListeners();
    }
    protected void initExtras() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The stage is saved by ordinal, so changing the order of the LockStage constants changes
        // which stage a saved state restores.
        outState.putInt("uiStage", stage.ordinal());
        if (chosenPattern != null) {
            // The pattern is saved as a string and turned back into cells by stringToCells on
            // restore. Nothing is saved while it is null.
            outState.putString("chosenPattern", GestureKeyStore.cellsToString(chosenPattern));
        }
    }

    protected void bindListeners() {
        backButton.setOnClickListener(v -> onBackClicked(v));
    }


    protected void findViews(@Nullable Bundle savedInstanceState) {
        backButton = findViewById(R.id.btn_back);
        tipView = findViewById(R.id.lock_tip);
        patternView = findViewById(R.id.lock_pattern_view);
        // The presenter is created here, before the updateStage calls below use it.
        lockPresenter = new LockPresenter(this, this);
        setupPatternView();
        // restore the pattern and stage after recreation
        if (savedInstanceState == null) {
            // A fresh start always begins at the introduction stage.
            lockPresenter.updateStage(LockStage.Introduction);
        } else {
            final String pattern = savedInstanceState.getString("chosenPattern");
            if (pattern != null) {
                chosenPattern = GestureKeyStore.stringToCells(pattern);
            }
            // For example, a saved ordinal of 1 restores LockStage.values()[1].
            lockPresenter.updateStage(LockStage.values()[savedInstanceState.getInt("uiStage")]);
        }
    }
}
