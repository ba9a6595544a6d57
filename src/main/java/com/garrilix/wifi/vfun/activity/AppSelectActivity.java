/*
 * Lists the installed apps that ProcessUtils.isCleanable accepts, excluding this app, each with
 * its current white-list state and sorted by title ignoring case. The adapter shares the taskInfos
 * list. Each switch change calls saveWhiteList, which rewrites the whole set to the "vfun_config"
 * preferences. The back button is the only view wired to onClick.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.adapter.AppSelectAdapter;
import com.garrilix.wifi.vfun.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The boost ignore list: the installed apps that may be stopped, each with a switch. The switched-on
 * ones are kept in the "white_list" string set that ProcessUtils.isInWhiteList reads.
 */
public class AppSelectActivity extends BaseSwipeActivity implements View.OnClickListener {
    private List<TaskInfo> taskInfos = new ArrayList<>();

    /**
     * IGNORE is the only screen so far.
     */
    public static void start(Context context, TYPE_SCREEN type) {
        // The type is not read, so every call opens the same screen.
        context.startActivity(new Intent(context, AppSelectActivity.class));
    }

    private void loadApps() {
        // Runs on the main thread during onCreate, before the adapter is built, so the list is
        // complete when it is shown.
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            if (ProcessUtils.isCleanable(info) && !info.packageName.equals(getPackageName())) {
                TaskInfo taskInfo = new TaskInfo(this, info);
                taskInfo.setChceked(ProcessUtils.isInWhiteList(this, info.packageName));
                taskInfos.add(taskInfo);
            }
        }
        Collections.sort(taskInfos, (lhs, rhs) -> lhs.getTitle().compareToIgnoreCase(rhs.getTitle()));
    }

    private void saveWhiteList(int position) {
        // The set is rebuilt from every item's checked state, so the position passed by the
        // adapter is not needed; a fresh HashSet also avoids changing a set handed out by
        // getStringSet.
        Set<String> whiteList = new HashSet<>();
        for (TaskInfo info : taskInfos) {
            if (info.isChceked()) {
                whiteList.add(info.getPackageName());
            }
        }
        getSharedPreferences("vfun_config", MODE_PRIVATE).edit().putStringSet("white_list", whiteList).apply();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_select);
        ImageView backButton = findViewById(R.id.im_back_toolbar);
        backButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_toolbar)).setText(R.string.app_ignore_list);
        loadApps();
        AppSelectAdapter adapter = new AppSelectAdapter(this, AppSelectAdapter.TYPE_SELECT.SWITCH, taskInfos);
        adapter.setListener(this::saveWhiteList);
        RecyclerView appList = findViewById(R.id.rcv_app);
        appList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any click closes the screen.
        finish();
    }

    public enum TYPE_SCREEN {
        IGNORE
    }
}
