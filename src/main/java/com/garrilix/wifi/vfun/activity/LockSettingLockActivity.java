/*
 * Lets the user choose how long an unlocked app stays open, and start a pattern change. Four fixed
 * delays are listed through LockAutoTimeAdapter. A click stores the delay under "lock_auto_time"
 * in LockSettings, updates the summary label and passes the chosen title to the adapter. Changing
 * the pattern opens GestureCreateLockActivity for a result, and only RESULT_OK back shows the
 * confirmation toast.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.vfun.adapter.LockAutoTimeAdapter;
import com.garrilix.wifi.vfun.model.LockAutoTime;
import com.garrilix.wifi.vfun.utils.LockSettings;

import java.util.Arrays;
import java.util.List;

/**
 * Lock settings: how long an unlocked app stays open, and changing the pattern.
 */
public class LockSettingLockActivity extends BaseSwipeActivity implements LockAutoTimeAdapter.OnTimeClickListener {
    private static final int REQUEST_CHANGE_PWD = 1;
    private TextView autoTimeView;
    private LockAutoTimeAdapter adapter;
    private List<LockAutoTime> times;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_setting);
        ((TextView) findViewById(R.id.tv_toolbar)).setText("应用锁设置");
        findViewById(R.id.im_back_toolbar).setOnClickListener(v -> onBackPressed());
        autoTimeView = findViewById(R.id.tv_auto_time);
        // Delays are in milliseconds: 30 * 1000 = 30000 for half a minute, 5 * 60 * 1000 = 300000
        // for five minutes, and 0 locks at once.
        times = Arrays.asList(new LockAutoTime("立即锁定", 0), new LockAutoTime("30秒后锁定", 30 * 1000),
                new LockAutoTime("1分钟后锁定", 60 * 1000), new LockAutoTime("5分钟后锁定", 5 * 60 * 1000));
        // With nothing stored the default 0 selects the first entry; a stored value matching no
        // entry leaves the label as the layout set it.
        long current = LockSettings.getInstance().getLong("lock_auto_time", 0);
        for (LockAutoTime time : times) {
            if (time.getTime() == current) {
                autoTimeView.setText(time.getTitle());
            }
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LockAutoTimeAdapter(times, this);
        adapter.setOnTimeClickListener(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_change_pwd).setOnClickListener(v ->
                startActivityForResult(new Intent(this, GestureCreateLockActivity.class), REQUEST_CHANGE_PWD));
    }

    @Override
    public void onTimeClick(LockAutoTime autoTime, boolean fromCustom) {
        LockSettings.getInstance().putLong("lock_auto_time", autoTime.getTime());
        autoTimeView.setText(autoTime.getTitle());
        // The label, the list and the stored value all come from the same clicked entry, so they
        // stay in agreement.
        adapter.refresh(autoTime.getTitle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the pattern screen, or any other request code, shows nothing.
        if (requestCode == REQUEST_CHANGE_PWD && resultCode == RESULT_OK) {
            ToastUtils.show("密码修改成功");
        }
    }
}
