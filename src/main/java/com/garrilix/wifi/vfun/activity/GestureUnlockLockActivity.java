/*
 * Extends the self-unlock screen for the case where the lock service starts it. initExtras shows
 * the locked app's label, or the bare package name if it cannot be resolved. It also registers a
 * receiver for the "finish_unlock_this_app" broadcast, which closes this screen. That receiver is
 * registered in initExtras and unregistered in onDestroy, so the two must stay paired. Back leads
 * to the home screen rather than to the app underneath.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * The unlock screen the lock service puts over a locked app: the self-unlock screen with the locked app's name, and
 * a back key that goes to the home screen.
 */
public class GestureUnlockLockActivity extends GestureSelfUnlockLockActivity {
    // Another unlock screen that opened the same request closes this one.
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_unlock;
    }

    @Override
    protected void initExtras() {
        String lockPackageName = getIntent().getStringExtra("lock_package_name");
        TextView appNameView = findViewById(R.id.tv_app_name);
        try {
            // getApplicationInfo throws for a package that is no longer installed; the catch then
            // shows the package name itself as the label.
            appNameView.setText(getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(lockPackageName, 0)));
        } catch (Exception e) {
            appNameView.setText(lockPackageName);
        }
        registerReceiver(finishReceiver, new IntentFilter("finish_unlock_this_app"));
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
        // Unregistering matches the registration in initExtras; a receiver left registered would
        // keep this finished activity alive.
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
