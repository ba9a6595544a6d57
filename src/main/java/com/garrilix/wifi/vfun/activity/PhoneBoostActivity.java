/*
 * Runs one of three cleanup screens (phone boost, CPU cooling or power saving), chosen by the
 * Config.FUNCTION passed in the launch intent. onCreate reads that function. initViews sets the
 * texts and starts the matching scan view. setupAdapter starts a background ProcessTaskLoader
 * whose results fill taskInfos, which is shown as a checkbox list. When the user taps the action
 * button with at least one item checked, a ClearTasksTask runs on the thread pool while the
 * function's view animates, and that view's completion callback opens ResultActivity and closes
 * this screen. The scanning flag is set during loading and during clearing, and it blocks the back
 * button and the toolbar menu.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.vfun.adapter.AppSelectAdapter;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.PermissionUtils;
import com.garrilix.wifi.vfun.view.CpuScanView;
import com.garrilix.wifi.vfun.view.PowerScanView;
import com.garrilix.wifi.vfun.view.RocketScanView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.ClearTasksTask;
import unnamed.ProcessTaskLoader;

public class PhoneBoostActivity extends BaseSwipeActivity implements View.OnClickListener {

    private AppSelectAdapter appSelectAdapter;
    RecyclerView appList;
    CheckBox selectAllBox;
    TextView headerText;
    TextView selectAllText;
    TextView appCountText;
    TextView boostButton;
    PowerScanView powerScanView;

    ImageView menuButton;
    CpuScanView cpuScanView;
    RelativeLayout boosterLayout;
    RocketScanView rocketScanView;
    /**
     * Read from the "data open boost screen" extra in onCreate. It picks the texts, the scan view
     * that is shown and the finish callback. It must be non-null, because the switches in
     * initViews, runBoostAnimation and showScanResult dereference it.
     */
    private Config.FUNCTION function;
    /**
     * Actions waiting on a permission or settings grant, run by onActivityResult and
     * onRequestPermissionsResult.
     */
    private List<Callable<Void>> pendingTasks = new ArrayList<>();
    ImageView backButton;
    TextView toolbarTitle;
    /**
     * True while apps are loading, and from the start of clearing until finishWithResult. While it
     * is true, back only shows scanMessage and the toolbar menu does not open.
     */
    private boolean scanning = false;
    private String scanMessage;
    /**
     * Contents are replaced with clear and addAll, so this stays the same list object that was
     * handed to the adapter in setupAdapter.
     */
    private List<TaskInfo> taskInfos = new ArrayList<>();

    /**
     * Returns true at the first checked task. When none is checked, including an empty list, it
     * shows the empty-selection toast itself and returns false, so callers need not warn.
     */
    private boolean hasSelectedItems() {
        for (TaskInfo info : taskInfos) {
            if (info.isChceked()) {
                return true;
            }
        }
        Toast.makeText(this, this.getString(R.string.empty_item_select), Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Fades in the current function's view and routes its completion to finishWithResult through
     * the per-function callbacks. Boost and CPU cooler wait for the view's finish listener. Power
     * saving passes only the checked subset of taskInfos, with 300, to playAnimation along with
     * its done callback.
     */
    private void runBoostAnimation() {
        switch (function) {

            case PHONE_BOOST: {
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(rocketScanView);
                rocketScanView.setOnFinishListener(this::onBoostDone);
                break;
            }
            case CPU_COOLER: {
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(cpuScanView);
                cpuScanView.setOnFinishListener(this::onCpuCoolDone);
                break;
            }
            case POWER_SAVING: {
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(powerScanView);
                List<TaskInfo> tasks = new ArrayList<>();
                for (TaskInfo info : taskInfos) {
                    if (info.isChceked()) {
                        tasks.add(info);
                    }
                }
                powerScanView.playAnimation(tasks, 300, this::onPowerSavingDone);
                break;
            }
            default:
                break;
        }
    }

    /**
     * scanning is set first so that back and the menu are refused during clearing. The clear task
     * receives the whole taskInfos list, and the animation starts right after the task is queued
     * without waiting for it.
     */
    private void startBoost() {
        scanning = true;

        ClearTasksTask task = new ClearTasksTask(this, taskInfos);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        runBoostAnimation();
    }

    /**
     * Changes only the model; the caller must notify the adapter to redraw, as onClick does.
     */
    private void selectAll(boolean select) {
        for (TaskInfo info : taskInfos) {
            info.setChceked(select);
        }
    }

    /**
     * Called once loading has produced a list. It makes the toolbar menu button visible and
     * switches the current function's scan view to its result state.
     */
    private void showScanResult() {
        menuButton.setVisibility(View.VISIBLE);
        switch (function) {
            case PHONE_BOOST:
                rocketScanView.showResult();
                break;
            case CPU_COOLER:
                cpuScanView.showResult();
                break;
            case POWER_SAVING:
                powerScanView.showResult();
                break;
            default:
                break;
        }
    }

    /**
     * The function goes in as a serializable extra under the same key that onCreate reads back.
     */
    public static void start(Context context, Config.FUNCTION data) {
        Intent intent = new Intent(context, PhoneBoostActivity.class);
        intent.putExtra("data open boost screen", data);
        context.startActivity(intent);
    }

    /**
     * Views are bound before the switch below, which sets the texts and starts the scan of the one
     * view matching function. The visibility of the other two views is left as the layout defines
     * it.
     */
    private void initViews() {
        rocketScanView = findViewById(R.id.rocketScanView);
        cpuScanView = findViewById(R.id.cpuScanView);
        powerScanView = findViewById(R.id.powerScanView);
        toolbarTitle = findViewById(R.id.tv_toolbar);
        backButton = findViewById(R.id.im_back_toolbar);
        appCountText = findViewById(R.id.tv_num_appskill);
        boosterLayout = findViewById(R.id.ll_phone_booster);
        appList = findViewById(R.id.rcv_app);
        selectAllBox = findViewById(R.id.cb_select_all);
        headerText = findViewById(R.id.tv_content_header);
        selectAllText = findViewById(R.id.tv_select_all);
        boostButton = findViewById(R.id.tv_boost);
        menuButton = findViewById(R.id.id_menu_toolbar);

        //Set listeners
        boostButton.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        //Set Texts
        backButton.setVisibility(View.VISIBLE);
        if (function != null) {
            toolbarTitle.setText(getString(function.title));
        }
        switch (function) {

            case PHONE_BOOST:
                scanMessage = "正在扫描,请稍等";
                headerText.setText(R.string.memory_kill_found);
                selectAllText.setText(R.string.running_app);
                boostButton.setText(R.string.boost);
                rocketScanView.setVisibility(View.VISIBLE);
                rocketScanView.startScan();
                break;
            case CPU_COOLER:
                scanMessage = "正在扫描,请稍等";
                headerText.setText(R.string.further_optimize_cpu);
                selectAllText.setText(R.string.cpu_heating_app);
                boostButton.setText(R.string.cool_down);
                cpuScanView.setVisibility(View.VISIBLE);
                cpuScanView.startScan();
                break;
            case POWER_SAVING:
                scanMessage = "正在分析电量使用情况,请稍等";
                headerText.setText(R.string.secretly_consuming_battery);
                selectAllText.setText(R.string.battery_draining_app);
                boostButton.setText(R.string.extend_battery_life);
                powerScanView.setVisibility(View.VISIBLE);
                powerScanView.startScan();
                break;

            default:
                break;
        }

    }

    private void onPowerSavingDone() {
        finishWithResult();
    }

    /**
     * The adapter exists before scanApps runs, so onTasksLoaded can notify it.
     */
    private void setupAdapter() {
        appSelectAdapter = new AppSelectAdapter(this, AppSelectAdapter.TYPE_SELECT.CHECK_BOX, taskInfos);
        appList.setAdapter(appSelectAdapter);
        scanApps();
    }

    private void onBoostDone() {
        finishWithResult();
    }

    /**
     * Clears scanning, opens ResultActivity for this function, then finishes, so going back from
     * the result screen does not return here.
     */
    private void finishWithResult() {
        scanning = false;
        openResult(function);
        finish();
    }

    private void onCpuCoolDone() {
        finishWithResult();
    }

    /**
     * Any menu item opens the app selection screen in IGNORE mode; returning true marks the click
     * as handled.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        openAppSelect();
        return true;
    }

    public void openAppSelect() {
        AppSelectActivity.start(PhoneBoostActivity.this, AppSelectActivity.TYPE_SCREEN.IGNORE);
    }

    /**
     * Only the function's numeric id is sent, under "data open result screen", and ResultActivity
     * maps it back with Config.fromId. With null data, no extra is added.
     */
    public void openResult(Config.FUNCTION data) {
        Intent intent = new Intent(this, ResultActivity.class);
        if (data != null) {
            intent.putExtra("data open result screen", data.id);
        }
        startActivity(intent);

    }


    /**
     * Runs each pending action in list order. An exception from one is printed and the rest still
     * run. The list is kept, so a second call runs them again.
     */
    public void runPendingTasks() {

        for (Callable<Void> task : pendingTasks) {
            try {
                task.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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

    /**
     * Handles returns from settings screens. Each request code checks its own grant (write
     * settings, usage access, overlay, storage) and runs the pending actions only when that grant
     * is present. Below API 23 the write-settings and overlay codes do nothing, and unlisted codes
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 115:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        runPendingTasks();
                    }
                }
                break;
            case 112:

                if (PermissionUtils.hasUsageAccess(this)) {
                    runPendingTasks();
                }
                break;
            case 113:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (Settings.canDrawOverlays(this)) {
                        runPendingTasks();
                    }
                }
                break;
            case 114:

                if (PermissionUtils.hasStoragePermission(this)) {
                    runPendingTasks();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While scanning, back is swallowed and only the function's scan message is toasted.
        if (scanning) {
            if (!TextUtils.isEmpty(scanMessage)) {
                ToastUtils.show(scanMessage);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The checkbox has already toggled when the click arrives, so its new state is applied
            // to every task.
            case R.id.cb_select_all:
                selectAll(selectAllBox.isChecked());
                appSelectAdapter.notifyDataSetChanged();
                break;

            case R.id.im_back_toolbar:
                this.finish();
                break;
            case R.id.tv_boost:
                // Clearing starts only with at least one checked task; otherwise hasSelectedItems
                // has already shown the warning.
                if (hasSelectedItems()) {
                    if (function == Config.FUNCTION.POWER_SAVING) {
                        startBoost();
                    } else {

                        startBoost();

                    }
                }
                break;

            case R.id.id_menu_toolbar:
                // The menu is refused while loading or clearing is in progress.
                if (!scanning) {
                    PopupMenu popupMenu = new PopupMenu(this, menuButton);
                    popupMenu.getMenuInflater().inflate(R.menu.phone_boost_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(item -> onMenuItemSelected(item));
                    popupMenu.show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_boost);
        Intent intent = getIntent();
        // Read before initViews, which needs it for the title, the texts and the choice of scan
        // view.
        function = (Config.FUNCTION) intent.getSerializableExtra("data open boost screen");
        initViews();
        setupAdapter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // For runtime-permission codes 111 and 118, a granted first result runs every pending
        // action, printing any exception, and then empties the list so each action runs once. A
        // denial or an empty result array leaves them queued.
        if (requestCode == 111 || requestCode == 118) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                for (Callable<Void> task : pendingTasks) {
                    try {
                        task.call();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                pendingTasks.clear();
            }
        }
    }

    /**
     * scanning stays true until the loader reports back through onTasksLoaded.
     */
    public void scanApps() {
        scanning = true;
        ProcessTaskLoader scanAppTask = new ProcessTaskLoader(new ProcessTaskLoader.TaskLoadListener() {

            @Override
            public void onTasksLoaded(List<TaskInfo> taskInfos) {
                // A null result clears scanning but leaves the list, the count and the scan view
                // unchanged.
                scanning = false;
                if (taskInfos != null) {
                    // Sorted case-insensitively by title, so "alpha" comes before "Beta".
                    Collections.sort(taskInfos, (lhs, rhs) -> lhs.getTitle().compareToIgnoreCase(rhs.getTitle()));
                    PhoneBoostActivity.this.taskInfos.clear();
                    PhoneBoostActivity.this.taskInfos.addAll(taskInfos);
                    // Tasks keep the checked state the loader gave them, so whitelisted apps
                    // start unchecked.
                    selectAllBox.setChecked(true);
                    appSelectAdapter.notifyDataSetChanged();
                    // The count covers all loaded tasks, checked or not.
                    appCountText.setText(String.valueOf(taskInfos.size()));
                    boosterLayout.setBackgroundResource(R.drawable.bg_boost_result_gradient);
                    showScanResult();
                }
            }

            @Override
            public void onTaskLoading(String task) {
                // Progress text always goes to the rocket view, whichever function is running. It
                // is a bold scanning label followed by the current item.
                rocketScanView.setContent("<b>" + getString(R.string.scaning) + "</b>" + task);
            }
        });


        scanAppTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
