/*
 * Routes a type string, sent in an intent with action "DISPATCH_ACTION", to one short action and
 * then closes itself. The action can open the about or inner splash screen, copy text and launch
 * another app, or log an analytics event. The two static starters build that intent. onCreate
 * checks the feature flag, the action and the type extra, copies the extras into fields and calls
 * dispatch. Any failed check or unknown type ends in finish with nothing else done.
 */
package com.garrilix.wifi.main.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.AnalyticsManager;
import com.garrilix.wifi.utils.AppConfig;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ToastUtils;

public class DispatchActivity extends FragmentActivity {

    /**
     * Filled from the launching intent in onCreate; only type and data steer dispatch, and the
     * rest are only logged.
     */
    private String type;
    private String data;
    private String taskId;
    private String adTaskId;
    private int position;

    private void openSplash(Bundle bundle) {

        if (bundle == null) {
            finish();
        } else {
            Intent intent = new Intent(DispatchActivity.this, InnerSplashActivity.class);
            intent.putExtra(InnerSplashActivity.EXTRA_POSITION, 2);
            startActivity(intent);
        }
    }


    /**
     * @param position 位置信息
     */
    public static void start(Context context, String type, String data, int position) {
        // Returns without starting anything when there is no context or the type is null or empty,
        // since onCreate would finish at once on such a type.
        if (context == null || TextUtils.isEmpty(type)) {
            return;
        }

        Intent intent = new Intent(context, DispatchActivity.class);
        intent.putExtra("DISPATCH_TYPE", type);
        intent.putExtra("DISPATCH_DATA", data);
        intent.putExtra("DISPATCH_POSITION", position);
        intent.setAction("DISPATCH_ACTION");
        context.startActivity(intent);
    }

    /**
     * Same as start but sets no position extra, so onCreate reads position as the default 0.
     */
    public static void startDispatch(Context context, String type, String data) {
        if (context == null || TextUtils.isEmpty(type)) {
            return;
        }

        Intent intent = new Intent(context, DispatchActivity.class);
        intent.putExtra("DISPATCH_TYPE", type);
        intent.putExtra("DISPATCH_DATA", data);
        intent.setAction("DISPATCH_ACTION");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When AppConfig reports the feature off, the screen closes before the intent is read.
        if (!AppConfig.isFeatureEnabled()) {
            finish();
            return;
        }

        Intent intent = getIntent();
        // Only intents carrying the dispatch action are handled; an intent from any other source
        // closes the screen.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("DISPATCH_ACTION")) {
            if (intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("DISPATCH_TYPE") && !TextUtils.isEmpty(bundle.getString("DISPATCH_TYPE"))) {
                    type = bundle.getString("DISPATCH_TYPE");
                    data = bundle.getString("DISPATCH_DATA");
                    position = bundle.getInt("DISPATCH_POSITION");
                    // Neither starter sets these task id extras, so for intents built by them both
                    // read as empty strings through the defaults.
                    taskId = bundle.getString("DISPATCH_TASK_ID", "");
                    adTaskId = bundle.getString("DISPATCH_AD_TASK_ID", "");
                    dispatch(bundle);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void dispatch(Bundle bundle) {
        LogUtils.debug("JLSdk", "dispatchActivity mType = " + type + " mTaskId = " + taskId + " mData = "
                + data + " mDownLoadTaskId = " + adTaskId + " mPosition = " + position);
        // A type that matches no case falls through to finish. The video and share types only
        // record an analytics event.
        switch (type) {
            case "about":
                openAbout(bundle);
                break;

            case "index_guideLottery":
                openSplash(bundle);
                break;

            case "jump2mp":
                copyAccountAndOpenWeChat(this, data + "");
                break;//跳转公众号
            case "index_rewardVideo":
            case "index_tencentVideo":
            case "jlvideo":
            case "rewardVideo":
                AnalyticsManager.getInstance().onEvent(this, "count_into_quwei_video");
                break;
            case "share":
                AnalyticsManager.getInstance().onEvent(this, "count_into_Friend");
                break;
        }
        // finish runs after every case, including after another screen has been started, so this
        // activity does not stay in the back stack; the fade transition applies to its closing.
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }


    private void openAbout(Bundle bundle) {
        if (bundle == null) {
            finish();
        } else {
            Intent intent = new Intent(DispatchActivity.this, AboutActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Copies the account text to the clipboard, shows a hint toast, then starts the launcher
     * activity of the package named below in a new task.
     */
    private void copyAccountAndOpenWeChat(Context ctx, String account) {
        try {
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText("" + account);
            ToastUtils.showSuccess("公众号已复制成功，请到微信搜索关注");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The clipboard copy and the success toast have already happened by the time the
            // missing-activity error is shown.
            ToastUtils.showError("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
