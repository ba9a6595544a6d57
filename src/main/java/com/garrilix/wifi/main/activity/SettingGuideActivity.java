/*
 * Shows a guide layout that closes when its root view is tapped, and sets
 * AppApplication.skipSplash to true when destroyed. It extends FragmentActivity directly and
 * applies its own status bar styling.
 */
package com.garrilix.wifi.main.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;

public class SettingGuideActivity extends FragmentActivity {
    private RelativeLayout rootLayout;

    /**
     * Non-fullscreen, white status and navigation bars, content fitted to system windows, with
     * keyboard adjustment turned off.
     */
    private void setupStatusBar() {
        ImmersionBar.with(this)
                .fullScreen(false)
                .keyboardEnable(false)
                .fitsSystemWindows(true)
                .barColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }

    private void initRootLayout() {
        rootLayout = findViewById(R.id.root_lay);
        // A tap anywhere on the root layout closes the screen.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar styling is applied before the layout is inflated.
        setupStatusBar();
        setContentView(R.layout.activity_setting_guide);
        initRootLayout();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set on every destroy, whether it comes from a tap, the back key or the system.
        AppApplication.skipSplash = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
