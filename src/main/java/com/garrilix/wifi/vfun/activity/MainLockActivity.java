/*
 * Hosts LockAppListFragment in R.id.lock_content and feeds it the rows
 * LoadAppListService.getAppList builds. The toolbar menu opens GestureSelfUnlockLockActivity with
 * "lock_from" set to "lock_from_setting".
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.service.LoadAppListService;

import unnamed.LockAppListFragment;

/**
 * The app-lock home: the installed apps with their lock switches, and a way to the lock settings.
 */
public class MainLockActivity extends BaseSwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_main);
        ((TextView) findViewById(R.id.tv_toolbar)).setText("应用锁");
        findViewById(R.id.im_back_toolbar).setOnClickListener(v -> onBackPressed());
        // The settings are behind the pattern as well.
        findViewById(R.id.id_menu_toolbar).setOnClickListener(v -> {
            Intent intent = new Intent(this, GestureSelfUnlockLockActivity.class);
            intent.putExtra("lock_from", "lock_from_setting");
            startActivity(intent);
        });
        // Only on a fresh start; after recreation the restored fragment is kept and the app list
        // is not read again.
        if (savedInstanceState == null) {
            replaceFragment(LockAppListFragment.newInstance(LoadAppListService.getAppList(this)), R.id.lock_content);
        }
    }
}
