/*
 * Shows the smart charging screen: an intro panel until the feature is turned on, then a master
 * switch that sets and enables a group of child switches. Each child's listener updates its status
 * label and records its state through AppConfig. The saved charging-finish state is restored
 * before listeners are bound, and the master switch is set last so its cascade reaches the child
 * listeners. The toolbar chains two permission requests. Each request stores its follow-up action
 * in pendingCallbacks and shows PermissionDialog when the permission is missing, and the action
 * runs from onActivityResult or onRequestPermissionsResult once the matching check passes.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.vfun.utils.AppConfig;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.PermissionDialog;

public class SmartChargerActivity extends BaseSwipeActivity implements View.OnClickListener {
    View splashLayout;
    View contentLayout;
    ImageView backButton;
    SwitchCompat mainSwitch;
    SwitchCompat wifiSwitch;
    SwitchCompat brightnessSwitch;
    SwitchCompat bluetoothSwitch;
    SwitchCompat syncSwitch;
    SwitchCompat chargingFinishSwitch;
    TextView wifiStatusText;
    TextView brightnessStatusText;
    TextView bluetoothStatusText;
    TextView syncStatusText;
    View settingLayout;

    // Actions to run once the requested permission has been granted
    private List<Callable<Void>> pendingCallbacks = new ArrayList<>();

    /**
     * Used as a Callable<Void> method reference, so it has to return null. It opens a fresh
     * instance of this screen in place of this one.
     */
    private Void relaunchSelf() throws Exception {
        startActivity(new Intent(this, SmartChargerActivity.class));
        finish();
        return null;
    }

    /**
     * Second link of the toolbar chain: asks for the write-settings permission and restarts this
     * screen once it is granted; returns null to fit Callable<Void>.
     */
    private Void requestWriteSettingsThenRelaunch() throws Exception {
        runWithWriteSettings(() -> relaunchSelf());
        return null;
    }

    /**
     * With usage access already present it restarts the screen at once, skipping the
     * write-settings step; otherwise it starts the chain of usage access, then write settings,
     * then relaunch. Exceptions from an action that runs straight away are printed, not rethrown.
     */
    private void ensureUsageAccessThenRelaunch(Config.FUNCTION function) {
        if (!PermissionUtils.hasUsageAccess(this)) {
            try {
                runWithUsageAccess(() -> requestWriteSettingsThenRelaunch());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startActivity(new Intent(this, SmartChargerActivity.class));
            finish();
        }
    }

    /**
     * Wifi and brightness follow the master value both ways, while sync and bluetooth are only
     * forced off; turning the master on leaves those two as they were. Each setChecked that
     * changes a child fires that child's listener, so its label and recorded state follow.
     * Example: master off → all four children unchecked and disabled, and the settings panel is
     * disabled and dimmed to 0.6 alpha.
     */
    private void onChargerToggled(CompoundButton button, boolean checked) {
        AppConfig.setChargerEnabled(checked);
        wifiSwitch.setChecked(checked);
        brightnessSwitch.setChecked(checked);
        wifiSwitch.setEnabled(checked);
        brightnessSwitch.setEnabled(checked);
        syncSwitch.setEnabled(checked);
        bluetoothSwitch.setEnabled(checked);
        if (checked) {
            settingLayout.setEnabled(true);
            settingLayout.setAlpha(1.0f);
        } else {
            syncSwitch.setChecked(false);
            bluetoothSwitch.setChecked(false);
            settingLayout.setEnabled(false);
            settingLayout.setAlpha(0.6f);
        }
    }

    /**
     * Only the label colour changes here; the sync label text is not switched between on and off,
     * unlike the wifi and bluetooth handlers.
     */
    private void onSyncToggled(CompoundButton button, boolean checked) {
        setStatusTextColor(syncStatusText, checked);
        AppConfig.recordEvent("recharger syncchonized", checked);
    }

    private void initViews() {
        splashLayout = findViewById(R.id.ll_splash_charger);
        contentLayout = findViewById(R.id.ll_content);
        backButton = findViewById(R.id.im_back_toolbar);
        mainSwitch = findViewById(R.id.sw_onoff);
        wifiSwitch = findViewById(R.id.sw_wifi);
        brightnessSwitch = findViewById(R.id.sw_brightness);
        bluetoothSwitch = findViewById(R.id.sw_bluetooth);
        syncSwitch = findViewById(R.id.sw_synchronized);
        chargingFinishSwitch = findViewById(R.id.sw_charging_finish);
        wifiStatusText = findViewById(R.id.tv_status_wifi);
        brightnessStatusText = findViewById(R.id.tv_status_brightness);
        bluetoothStatusText = findViewById(R.id.tv_status_bluetooth);
        syncStatusText = findViewById(R.id.tv_status_sync);
        settingLayout = findViewById(R.id.ll_setting_charger);
        // These views are only wired for clicks; the start button is the intro's turn-on button
        // handled in onClick.
        View startButton = findViewById(R.id.tv_turn_on);
        View toolbar = findViewById(R.id.id_menu_toolbar);
        TextView toolbarTitle = findViewById(R.id.tv_toolbar);
        toolbar.setOnClickListener(this);
        backButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        toolbarTitle.setText("智能省电");
        backButton.setVisibility(View.VISIBLE);
        // Show the intro screen until the function is turned on, then the settings content
        if (!AppConfig.isFunctionEnabled(Config.FUNCTION.SMART_CHARGE)) {
            splashLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like the sync handler, this changes only the label colour and records the state.
     */
    private void onBrightnessToggled(CompoundButton button, boolean checked) {
        setStatusTextColor(brightnessStatusText, checked);
        AppConfig.recordEvent("recharger brightness", checked);
    }

    private void bindListeners() {
        // Saves the charging-finish preference on every change, including the one made by the
        // intro's turn-on button.
        chargingFinishSwitch.setOnCheckedChangeListener((button, checked) ->
                AppConfig.setChargingFinishEnabled(checked)
        );
        // Child listeners are attached before the master listener and before the master is set
        // from storage, so the cascade from the master reaches them and updates labels and
        // records.
        wifiSwitch.setOnCheckedChangeListener(this::onWifiToggled);
        brightnessSwitch.setOnCheckedChangeListener(this::onBrightnessToggled);
        bluetoothSwitch.setOnCheckedChangeListener(this::onBluetoothToggled);
        syncSwitch.setOnCheckedChangeListener(this::onSyncToggled);
        mainSwitch.setOnCheckedChangeListener(this::onChargerToggled);
        // If the stored value equals the switch's current state, no change event fires and the
        // children keep whatever state the layout gave them.
        mainSwitch.setChecked(AppConfig.isChargerEnabled());
    }

    private void onBluetoothToggled(CompoundButton button, boolean checked) {
        bluetoothStatusText.setText(getString(checked ? R.string.on : R.string.off));
        setStatusTextColor(bluetoothStatusText, checked);
        AppConfig.recordEvent("recharger bluetooth", checked);
    }

    private void onWifiToggled(CompoundButton button, boolean checked) {
        wifiStatusText.setText(getString(checked ? R.string.on : R.string.off));
        setStatusTextColor(wifiStatusText, checked);
        AppConfig.recordEvent("recharger wifi", checked);
    }

    /**
     * Called before bindListeners, so restoring the stored value does not pass through the
     * listener and write it back.
     */
    private void restoreChargingFinishState() {
        chargingFinishSwitch.setChecked(AppConfig.isChargingFinishEnabled());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_charger);
        initViews();
        restoreChargingFinishState();
        bindListeners();
    }

    /**
     * Chooses one colour resource for an active label and another for an inactive one.
     */
    public void setStatusTextColor(TextView textView, boolean active) {
        textView.setTextColor(active
                ? getResources().getColor(R.color.color_6ad390)
                : getResources().getColor(R.color.color_a8a8a8));
    }

    /**
     * Replaces any queued action with this callback. Below API 21, or with access already on, the
     * callback runs now and its exceptions reach the caller; otherwise the dialog is shown and the
     * action waits for onActivityResult with code 112.
     */
    public void runWithUsageAccess(Callable<Void> callback) throws Exception {
        pendingCallbacks.clear();
        pendingCallbacks.add(callback);
        if (Build.VERSION.SDK_INT >= 21 && !PermissionUtils.isUsageAccessEnabled(this)) {
            PermissionDialog.newInstance(Settings.ACTION_USAGE_ACCESS_SETTINGS, this::openUsageAccessSettings)
                    .show(getSupportFragmentManager(), PermissionDialog.class.getName());
        } else {
            callback.call();
        }
    }

    private void openUsageAccessSettings() {
        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        // Code 112 is the one onActivityResult checks for usage access; the guide screen is
        // started right after the settings request.
        startActivityForResult(intent, 112);
        startActivity(new Intent(this, SettingGuideActivity.class));
    }

    /**
     * Same pattern as runWithUsageAccess for the write-settings permission, checked only from API
     * 23, with the action resumed on result code 115.
     */
    public void runWithWriteSettings(Callable<Void> callback) throws Exception {
        pendingCallbacks.clear();
        pendingCallbacks.add(callback);
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(this)) {
            PermissionDialog.newInstance("android.settings.action.MANAGE_WRITE_SETTINGS", this::openWriteSettings)
                    .show(getSupportFragmentManager(), PermissionDialog.class.getName());
        } else {
            callback.call();
        }
    }

    private void openWriteSettings() {
        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
        // The package URI opens the write-settings page for this app.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 115);
    }

    /**
     * Runs each queued action in order, printing and skipping any that throws. The list is not
     * emptied here; the next runWith call replaces it.
     */
    public void runPendingCallbacks() {
        for (Callable<Void> callback : pendingCallbacks) {
            try {
                callback.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initStatusBar() {
        // White status and navigation bars, not full screen, with content laid out clear of the
        // system bars.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.barColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    // Resume the pending actions once the user returns with the permission granted
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case re-checks the permission for its code, so coming back from settings without
        // granting it runs nothing and leaves the actions queued.
        switch (requestCode) {
            case 112:
                if (PermissionUtils.isUsageAccessEnabled(this)) {
                    runPendingCallbacks();
                }
                break;
            case 113:
                // canDrawOverlays only exists from API 23, so the version check guards the call.
                if (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(this)) {
                    runPendingCallbacks();
                }
                break;
            case 114:
                if (PermissionUtils.isAccessibilityEnabled(this)) {
                    runPendingCallbacks();
                }
                break;
            case 115:
                if (Build.VERSION.SDK_INT >= 23 && Settings.System.canWrite(this)) {
                    runPendingCallbacks();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_menu_toolbar:
                // The screen stays open while a permission dialog is shown; it finishes when it
                // relaunches.
                ensureUsageAccessThenRelaunch(Config.FUNCTION.SMART_CHARGE);
                break;
            case R.id.im_back_toolbar:
                finish();
                break;
            case R.id.tv_turn_on:
                // Fades the intro up and out over 1000 ms while the content shows beneath it.
                // Checking the master switch then runs the child cascade, and the charging-finish
                // switch saves its preference through its listener.
                YoYo.with(Techniques.FadeOutUp).duration(1000L).playOn(splashLayout);
                contentLayout.setVisibility(View.VISIBLE);
                AppConfig.enableFunction(Config.FUNCTION.SMART_CHARGE);
                mainSwitch.setChecked(true);
                chargingFinishSwitch.setChecked(true);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only codes 111 and 118, and only when the first result is 0,
        // PackageManager.PERMISSION_GRANTED. Clearing the queue afterwards makes each action fire
        // once.
        if ((requestCode == 111 || requestCode == 118) && grantResults.length > 0 && grantResults[0] == 0) {
            for (Callable<Void> callback : pendingCallbacks) {
                try {
                    callback.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pendingCallbacks.clear();
        }
    }
}
