/*
 * Hosts an X5WebView in a full-screen page whose URL, title, header visibility and reward settings
 * come from Intent extras. onCreate reads the extras first because initViews uses them to choose
 * the status bar style, set the title and load the URL. The activity registers itself as the
 * view's WebViewCallback to drive the progress bar. The back button, close button and hardware
 * back key share one rule: for reward tasks, leaving after the required viewing time posts a
 * GoldEvent on EventBus. The page then steps back in web history, finishes, or opens HomeActivity
 * depending on the task.
 */
package com.garrilix.wifi.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.AnalyticsManager;
import com.garrilix.wifi.utils.ToastUtils;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

import unnamed.TaskScheduler;
import unnamed.DelayedTask;
import unnamed.WebViewCallback;

/**
 * 顶部导航封装的 WebView
 */
public class X5WebViewActivity extends BaseActivity implements WebViewCallback {

    /**
     * Default title; replaced by the Title extra whenever an Intent is present, even with null
     * when that extra is missing.
     */
    private String title = "查看详情";
    private String url = "";

    /**
     * Task type from the Intent; cashRed, H5AD and stepRed enable the reward check, while H5AD,
     * Login and H5 make leaving finish this activity instead of opening HomeActivity.
     */
    private String task = "";
    /**
     * Time of onCreate in milliseconds; the reward check compares the elapsed time against
     * viewTime seconds.
     */
    private long beginTime;
    /**
     * Required viewing time in seconds; 0 turns off the reward check for cashRed and H5AD.
     */
    private int viewTime;
    ProgressBar progressBar;

    private X5WebView webView;

    private boolean showHeader;
    private boolean showClose;

    private RelativeLayout headerLayout;
    private RelativeLayout webContainer;
    /**
     * True once a reward was sent or the Intent says it was already given; stops cashRed and H5AD
     * from sending again.
     */
    private boolean hasGot;
    /**
     * Read from the Intent and passed unchanged into the GoldEvent.
     */
    private int position;
    private String TAG = "JLX5WebViewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x5_wb_layout);
        // 解决键盘遮挡输入框的问题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must run before initViews, which reads showHeader, title and url from these fields.
        readIntentExtras();

        beginTime = System.currentTimeMillis();

        initViews();

        ImageView imgBack = findViewById(R.id.btn_back);
        ImageView tv_close = findViewById(R.id.closeIv);
        imgBack.setVisibility(View.VISIBLE);
        tv_close.setVisibility(showClose ? View.VISIBLE : View.GONE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Example with viewTime 15: at 16000 ms after onCreate, 16000 > 15000 sends the
                // reward; at 10000 ms the hint toast shows only when no web history is left,
                // because otherwise the press just goes back a page.
                if (("cashRed".equals(task) || "H5AD".equals(task)) && viewTime > 0 && !hasGot) {
                    LogUtils.d(TAG, "endTime - beginTime : " + (System.currentTimeMillis() - beginTime));
                    if (System.currentTimeMillis() - beginTime > viewTime * 1000) {
                        sendGoldEvent();
                    } else if (webView == null || !webView.canGoBack()) {
                        ToastUtils.show("需要观看" + viewTime + "秒钟才能获取奖励");
                    }

                }


                // Web history is used first; only when none is left does the task decide between
                // finishing and going home.
                if (!goBackIfPossible()) {
                    if ("H5AD".equals(task) || "Login".equals(task) || "H5".equals(task)) {
                        finish();
                    } else {
                        goToHome();
                    }
                }

            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Unlike the back button, close always shows the hint when time is short, because
                // it leaves the page whatever the web history.
                if (("cashRed".equals(task) || "H5AD".equals(task)) && viewTime > 0 && !hasGot) {
                    LogUtils.d(TAG, "endTime - beginTime : " + (System.currentTimeMillis() - beginTime));
                    if (System.currentTimeMillis() - beginTime > viewTime * 1000) {
                        sendGoldEvent();
                    } else {
                        ToastUtils.show("需要观看" + viewTime + "秒钟才能获取奖励");
                    }

                }

                if ("H5AD".equals(task) || "Login".equals(task) || "H5".equals(task)) {
                    finish();
                } else {
                    goToHome();
                }


            }
        });
    }


    /**
     * Returns true after stepping back in web history, false when the view is gone or has no
     * history.
     */
    private boolean goBackIfPossible() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    private void initViews() {
        webContainer = findViewById(R.id.fl_web_view_layout);
        headerLayout = findViewById(R.id.header_lay);
        if (showHeader) {
            applyMainStatusBar();
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            applyWhiteStatusBar();
            headerLayout.setVisibility(View.GONE);
        }
        progressBar = findViewById(R.id.id_progress);
        TextView tv = findViewById(R.id.title);
        // Built with this activity as its context, which the view's Taobao scheme path casts to
        // Activity and finishes.
        webView = new X5WebView(this);
        tv.setText(title);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // Registered before loading begins so the first progress and page-start events reach this
        // activity.
        webView.setWebLoadingListener(this);

        webView.loadUrl(url);

        LogUtils.d(TAG, "loadUrl = " + url);

        // Clearing the container first leaves this WebView as its only child.
        webContainer.removeAllViews();
        webContainer.addView(webView);
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed, detached and nulled, so later lifecycle calls and the
        // goBackIfPossible null check skip it.
        if (webView != null) {
            webView.destroy();
            webContainer.removeView(webView);
            webView = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // stepRed enters this check without the viewTime and hasGot conditions, so with
            // viewTime 0 each back press with any elapsed time calls sendGoldEvent.
            if ("stepRed".equals(task) || (("cashRed".equals(task) || "H5AD".equals(task)) && viewTime > 0 && !hasGot)) {
                LogUtils.d(TAG, "onKeyDown endTime - beginTime : " + (System.currentTimeMillis() - beginTime));
                if (System.currentTimeMillis() - beginTime > viewTime * 1000) {
                    sendGoldEvent();
                } else if (webView == null || !webView.canGoBack()) {
                    ToastUtils.show("需要观看" + viewTime + "秒钟才能获取奖励");
                }

            }


            if (!goBackIfPossible()) {
                if ("H5AD".equals(task) || "Login".equals(task) || "H5".equals(task)) {
                    finish();
                } else {
                    goToHome();
                }
            }
            // The back key is always consumed here, so the default back handling below never runs
            // for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void readIntentExtras(){
        try {
            Intent intent = getIntent();
            if (intent != null) {
                this.title = intent.getStringExtra("Title");
                this.task = intent.getStringExtra("Task");
                this.viewTime = intent.getIntExtra("ViewTime",0);
                this.hasGot = intent.getBooleanExtra("HasGot", false);
                // Converts HTML-escaped ampersands so query parameters split correctly; if the Url
                // extra is missing, replace throws and the catch swallows it, leaving url empty
                // and showHeader, showClose and position at false, false and 0.
                this.url = intent.getStringExtra("Url").replace("&amp;", "&");
                this.showHeader = intent.getBooleanExtra("isShow", true);
                this.showClose = intent.getBooleanExtra("isShowClose", true);
                this.position = intent.getIntExtra("position", 0);


                LogUtils.d(TAG, "接收首页的 Title  = " + title
                        + " mPosition = " + position + " mType = " + task);
                LogUtils.d(TAG, "接收首页的 Url  = " + url);

                AnalyticsManager.getInstance().onEvent(this, "count_into_webview");


                // URLs containing this marker always hide the header, overriding the isShow extra.
                if (!TextUtils.isEmpty(url) && url.contains("youhui.launcher.")) {
                    showHeader = false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens HomeActivity with a fade transition and closes this page.
     */
    private void goToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming the view alongside the activity keeps its page activity in step
        // with the lifecycle; the null check covers calls after onDestroy.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    private void applyMainStatusBar(){
        ImmersionBar.with(this)
                .statusBarColor(R.color.mainColor)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .barColor("#ffffff")
                .navigationBarColor("#ffffff")
                .autoDarkModeEnable(true, 0.2f)
                .init();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Ignores progress that arrives while the bar has not been looked up.
        if (null == progressBar) {
            return;
        }

        // Progress below 100 updates the bar; reaching 100 hides it until onPageStarted shows it
        // again.
        if (newProgress < 100) {
            progressBar.setProgress(newProgress);
        }else{
            progressBar.setVisibility(View.GONE);
        }
    }

    public void applyWhiteStatusBar(){
        ImmersionBar.with(this)
                .statusBarColor("#ffffff")
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .barColor("#ffffff")
                .navigationBarColor("#ffffff")
                .autoDarkModeEnable(true, 0.2f)
                .init();
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (null != progressBar) 
        progressBar.setVisibility(View.VISIBLE);
    }

    private void sendGoldEvent() {
        // Set before posting, so repeated presses during the delay cannot schedule a second
        // cashRed or H5AD reward.
        hasGot = true;
        // The GoldEvent is posted later through TaskScheduler with a delay of 50 instead of inline
        // on the click.
        TaskScheduler.postDelayed(new unnamed.DelayedTask() {
            @Override
            public void run() {
                LogUtils.d(TAG, "send  GoldEvent ");
                GoldEvent goldEvent = new GoldEvent(true, "ad", position, "");
                EventBus.getDefault().post(goldEvent);
            }
        }, 50);
    }
}
