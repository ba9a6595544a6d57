/*
 * Shows the app version and runs account deletion in two dialogs. The deletion dialog's confirm
 * button stays disabled until startConfirmCountdown has counted confirmCountdown down. Confirming
 * sends a LogoutRequest, whose listener either shows a toast or calls showLogoutSuccessDialog.
 * That dialog replaces the deletion dialog, and its exit button waits on the same kind of
 * countdown. The exit button then clears the stored "sid" value, posts a LogoutEvent on EventBus
 * and closes the screen. Dialogs, buttons and counters are fields because delayed tasks and
 * callbacks read them after the method that set them has returned.
 */
package com.garrilix.wifi.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.LogoutEvent;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.PrefsHelper;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.ConfirmDialog;
import com.garrilix.wifi.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import unnamed.CommandListener;
import unnamed.DelayedTask;
import unnamed.LogoutRequest;
import unnamed.TaskScheduler;

/**
 * desc   : 关于页面
 */
public class AboutActivity extends BaseActivity {

    /**
     * Button of the exit dialog shown after deletion; kept as a field so startExitCountdown can
     * enable it when its count runs out.
     */
    private Button exitButton;
    TextView versionText;
    Context context;
    /**
     * Most recent deletion dialog, replaced on each showDestroyAccountDialog call;
     * showLogoutSuccessDialog dismisses it once the request succeeds.
     */
    private ConfirmDialog destroyAccountDialog;

    /**
     * Confirm button of the most recent deletion dialog; the countdown task compares its captured
     * button against this field.
     */
    private Button confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        initImmersionBar();
        context = this;
        ImageView imageView=findViewById(R.id.about_back);
        Button button=findViewById(R.id.destroyAccountBtn);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        button.setOnClickListener(new View.OnClickListener() { // 点击按钮：注销账号
            @Override
            public void onClick(View view) {
                showDestroyAccountDialog();
            }
        });

        versionText=findViewById(R.id.soft_versionName);
        versionText.setText("版本: " + AppUtils.getVersionName(context));
    }

    /**
     * Remaining steps before the exit button is enabled; showLogoutSuccessDialog resets it to 5.
     */
    private int exitCountdown;
    /**
     * Set when the deletion request starts; in this class it is only written to the log.
     */
    private long destroyStartTime;

    private int confirmCountdown;

    private void showDestroyAccountDialog() { // 这是注销对话框
        destroyAccountDialog = new ConfirmDialog(this, true);
        destroyAccountDialog.setCanceledOnTouchOutside(true);
        View destroyAccount = View.inflate(context, R.layout.dialog_destroy_account, null);
        Button cancel = destroyAccount.findViewById(R.id.leftBtn);
        confirmButton = destroyAccount.findViewById(R.id.rightBtn);
        // The button starts disabled and only startConfirmCountdown enables it again, so
        // confirming always waits for the count.
        confirmButton.setEnabled(false);
        confirmCountdown = 5; // 重置计时
        startConfirmCountdown(); // 开始倒计时

        cancel.setOnClickListener(new View.OnClickListener() { // 点击取消，关闭对话框
            @Override
            public void onClick(View view) {
                destroyAccountDialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() { // 点击确认，执行注销操作
            @Override
            public void onClick(View view) {
                logoutAccount();
            }
        });

        destroyAccountDialog.setDialogView(destroyAccount);
        destroyAccountDialog.show();
    }

    private void startConfirmCountdown() { // 倒计时确认
        // Starting from 5, the calls with 5, 4, 3, 2, 1 and 0 each schedule one more step, and the
        // call with -1 enables the button, so it unlocks after six delayed steps of 1000 each.
        if (confirmCountdown >= 0) {
            // Captures the button this chain was started for, so the scheduled task can tell
            // whether its dialog is still the current one.
            final Button button = confirmButton;
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    // The chain of a dialog that a reopened one replaced stops here.
                    if (button != confirmButton) {
                        return;
                    }
                    confirmCountdown--;
                    startConfirmCountdown(); // 递归调用
                }
            }, 1000);
        } else {
            // 更新按钮状态
            if (confirmButton != null) {
                confirmButton.setEnabled(true);
            }
        }
    }

    private void logoutAccount() { // 注销账号
        new LoadingDialog(context, "正在注销...", false, true);
        destroyStartTime = System.currentTimeMillis();
        LogUtils.info("AboutActivity", "Time Start" + destroyStartTime);

        // 发送注销请求
        LogoutRequest logoutRequest = new LogoutRequest(new CommandListener() {
            @Override
            public void onSuccess(int code, String message) {
                // The callback can arrive after the screen has closed; skipping it then avoids
                // showing a dialog or toast for a finished activity.
                if (!isFinishing() && !isDestroyed()) {
                    // Only code 200 counts as success; any other code shows the returned message
                    // as a toast and leaves the deletion dialog open.
                    if (code == 200) {
                        showLogoutSuccessDialog();
                    } else {
                        ToastUtils.showToast(message);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (!isFinishing() && !isDestroyed()) {
                    // This is a substring match, so any error text containing "timeout" takes the
                    // success path, while null or empty text gets the generic failure toast.
                    if (!TextUtils.isEmpty(error) && error.contains("timeout")) {
                        // 超时情况，认为注销成功
                        showLogoutSuccessDialog();
                    } else {
                        ToastUtils.showToast("网络连接失败，请重试...");
                    }
                }
            }
        });
        // Parameters come from AppUtils.buildParams with the "sid" key, and the result comes back
        // through the listener above.
        logoutRequest.send(AppUtils.buildParams("sid", context));
    }

    private void startExitCountdown() {
        // Counts the same way as startConfirmCountdown: from 5 down to -1 over six delayed steps,
        // and then the exit button is enabled.
        if (exitCountdown >= 0) {
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    exitCountdown--;
                    startExitCountdown(); // 递归调用
                }
            }, 1000);
        } else {
            // 更新按钮状态
            if (exitButton != null) {
                exitButton.setEnabled(true);
            }
        }
    }

    private void showLogoutSuccessDialog() { // 显示注销成功对话框
        if (destroyAccountDialog != null) {
            destroyAccountDialog.dismiss(); // 关闭注销账号对话框
        }

        final ConfirmDialog exitDialog = new ConfirmDialog(this, false);
        // Unlike the deletion dialog, touching outside does not close this one, so after deletion
        // the exit button is the way to leave it.
        exitDialog.setCanceledOnTouchOutside(false);
        View confirmExitView = View.inflate(context, R.layout.dialog_destroy_account_exit, null);
        exitButton = confirmExitView.findViewById(R.id.exitBtn);
        exitButton.setEnabled(false);
        exitCountdown = 5; // 重置计时
        startExitCountdown(); // 开始倒计时

        exitButton.setOnClickListener(new View.OnClickListener() { // 点击确认，退出登录
            @Override
            public void onClick(View view) {
                exitDialog.dismiss(); // 关闭对话框
                // The login id is overwritten with an empty string before the event is posted, so
                // a subscriber that reads this preference already sees it cleared.
                PrefsHelper.getInstance(context).putString("sid", ""); // 清除登录信息
                EventBus.getDefault().post(new LogoutEvent(true));
                finish();
            }
        });

        exitDialog.setDialogView(confirmExitView);
        exitDialog.show();
    }

    /**
     * Sets white status and navigation bars with dark status-bar text, and lays the content out to
     * fit the system windows.
     */
    private void initImmersionBar(){
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor("#ffffff");
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.barColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.autoDarkModeEnable(true, 0.2f);
        mImmersionBar.init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and closes the screen directly; every other key goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
 }
