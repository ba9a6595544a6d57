/*
 * Builds a WifiDetectView with this activity as both its CheckListener and its ResultCallback,
 * then shows the view's root. Each callback is passed straight back to the view: onModuleCheck to
 * onEnginesDone, onSignalCheck to onModulesDone, onComplete to showComplete and onRecheck to
 * restartProgress. onRepairStart does nothing. The view is created in onCreate, before it is
 * shown.
 */
package com.garrilix.wifi.s.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.bean.WifiDetectBean;

import unnamed.CheckListener;
import unnamed.ResultCallback;
import unnamed.WifiDetectView;

/**
 * WiFi信号检测: hosts WifiDetectView and closes each of its check stages as the view reports it.
 */
public class SignalActivity extends BaseSwipeActivity implements CheckListener, ResultCallback {
    private WifiDetectView detectView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same object is passed twice, once for each interface, so all of the view's reports
        // arrive in this class.
        detectView = new WifiDetectView(this, this, this);
        detectView.createView(savedInstanceState);
        setContentView(detectView.getView());
    }

    @Override
    public void onModuleCheck(WifiDetectBean bean) {
        detectView.onEnginesDone(bean);
    }

    @Override
    public void onSignalCheck(WifiDetectBean bean) {
        detectView.onModulesDone(bean);
    }

    @Override
    public void onComplete() {
        detectView.showComplete();
    }

    @Override
    public void onRecheck() {
        detectView.restartProgress();
    }

    @Override
    public void onRepairStart() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; detectView is set here because onCreate always assigns it.
        detectView.clearProgressAnimation();
    }
}
