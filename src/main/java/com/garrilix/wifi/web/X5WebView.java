/*
 * Wraps the X5 WebView with fixed settings and a URL router that hands payment, shopping and
 * download links to other apps. The constructor installs two client fields that forward page
 * start, finish and progress events to an optional WebViewCallback set through
 * setWebLoadingListener; nothing is forwarded while none is set. shouldOverrideUrlLoading checks
 * URL prefixes in a fixed order and launches external activities through the stored context.
 * Inside the view it loads only http or https links that match no earlier rule and are not APK
 * downloads, while a .taobao.com match also lets the view load the page. The context is expected
 * to be an Activity, because the Taobao scheme path casts it and finishes it.
 */
package com.garrilix.wifi.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.PackageUtil;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import unnamed.WebViewCallback;

/**
 * X5WebView 封装的 WebView
 */
public class X5WebView extends WebView {

    /**
     * Used to launch external intents and check installed packages; openTaobaoApp casts it to
     * Activity, so callers must pass an Activity.
     */
    private Context context;
    /**
     * Receives forwarded page events; stays null until setWebLoadingListener is called, and every
     * forward checks it for null first.
     */
    private WebViewCallback callback;

    public X5WebView(Context context) {
        super(context);
        this.context = context;
        // The client fields are already assigned here because Java runs instance field
        // initialisers after super returns and before the rest of the constructor body.
        setWebViewClient(viewClient);
        setWebChromeClient(chromeClient);
        this.configureSettings();
        this.getView().setClickable(true);
    }

    /**
     * 设置 WebView 属性
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        WebSettings webSetting = this.getSettings();

        //允许加载JavaScript脚本
        webSetting.setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture, together with the multiple-window
        // support set below.
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //不允许访问文件数据
        webSetting.setAllowFileAccess(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //是否支持缩放
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        //支持 viewport
        webSetting.setUseWideViewPort(true);
        //支持多窗口
        webSetting.setSupportMultipleWindows(true);
        //启动缓存
        webSetting.setAppCacheEnabled(true);
        //启用数据库存储
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        //实现地理位置选项
        webSetting.setGeolocationEnabled(true);
        //不使用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置缓存的最大容量
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 自动播放问题
        webSetting.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * 尝试打开淘宝页面
     * @param url
     * @return
     */
    private boolean tryOpenTaobao(String url) {
        // Null or empty URLs are rejected before any prefix test, so startsWith never runs on
        // null.
        if(TextUtils.isEmpty(url)) return false;
        String taobaoOpenProtocol = "tbopen://";
        String tmallProtocol = "tmall://";
        String taobaoProtocol = "taobao://";
        if (url.startsWith(taobaoOpenProtocol) || url.startsWith(tmallProtocol) || url.startsWith(taobaoProtocol)) {
            openTaobaoApp(url);
            return true;
        }
        return false;
    }

    /**
     * 打开淘宝APP
     * @param url
     */
    private void openTaobaoApp(String url) {
        // When Taobao is installed the URL is handed to it and the hosting Activity is closed;
        // otherwise only a hint toast is shown and the page stays open.
        boolean isInstall = PackageUtil.isAppInstalled(context, "com.taobao.taobao");
        if (isInstall) {
            PackageUtil.openApp(context,"com.taobao.taobao", url);
            LogUtils.d("X5WebView", "open taobao app");
            ((Activity) context).finish();
        } else {
            ToastUtils.showHint("请先安装淘宝");
            LogUtils.d("X5WebView", "is not install app");
        }
    }

    /**
     *  设置回调函数
     * @param webLoadingListener
     */
    public void setWebLoadingListener(WebViewCallback webLoadingListener) {
        this.callback = webLoadingListener;
    }

    /**
     * Only progress is forwarded from the chrome client; other chrome events keep the library's
     * default handling.
     */
    private WebChromeClient chromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView webView, int i) {
            if(callback != null) callback.onProgressChanged(webView, i);
        }
    };

    /**
     * WebViewClient 监听 WebView 中各种动作
     */
    private WebViewClient viewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView webView, String url) {
            if(callback != null) callback.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            if(callback != null) callback.onPageStarted(webView, url, bitmap);
        }


        // Returning true stops the view from loading the URL itself; returning false lets it load
        // normally.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("X5WebView", "shouldOverrideUrlLoading url = " + url);
            // Null or empty URLs, or a missing context, fall back to normal loading in the view.
            if (TextUtils.isEmpty(url)) return false;

            if(context == null) return false;

            // 微信支付
            if (url.startsWith("weixin://wap/pay?")) {
                //调用支付
                Intent in = new Intent();
                in.setAction("android.intent.action.VIEW");
                in.setData(Uri.parse(url)); //微信支付页面链接
                context.startActivity(in);
                return true;

            } else if (url.startsWith("dyhelper://")) {
                // Launch failures are ignored, and the URL is still reported as handled, so the
                // view never tries to load this scheme.
                try {
                    Intent in = new Intent();
                    in.setAction("android.intent.action.VIEW");
                    in.setData(Uri.parse(url));
                    context.startActivity(in);
                } catch (Exception e) {
                    // 无法打开时忽略
                }
                return true;
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                // 支付宝处理逻辑
                try {
                    // Matches both alipays: and other alipay-prefixed URLs; if no app resolves the
                    // intent, the catch shows a dialog whose positive button opens the Alipay
                    // download page externally.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url)));
                } catch (Exception e) {
                    new AlertDialog.Builder(context).setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }
                return true;
            } else if (url.startsWith("pinduoduo://com.xunmeng.pinduoduo/")
                    && PackageUtil.isAppInstalled(AppApplication.getContext(),"com.xunmeng.pinduoduo")) {
                // Reached only when the Pinduoduo package is installed; otherwise such a URL falls
                // through to the later checks and, as a non-http scheme, ends up consumed without
                // loading.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    // 无法打开时忽略
                }
                return true;
            } else if (url.contains(".taobao.com")) {
                // Any URL containing .taobao.com, ordinary https pages included, is opened in the
                // Taobao app when installed, yet false is returned so the page also loads here;
                // unlike openTaobaoApp, the Activity is not finished.
                boolean hasTaobao = PackageUtil.isAppInstalled(context, "com.taobao.taobao");
                if (hasTaobao) {
                    PackageUtil.openApp(context, "com.taobao.taobao", url);
                    LogUtils.d("X5WebView", "open taobao app");
                }
                return false;
            } else if (!tryOpenTaobao(url)) {
                // 下载 apk
                if ((url.startsWith("http://") || url.startsWith("https://"))
                        && (url.contains(".apk") || url.contains(".APK"))) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        // 无法打开时忽略
                    }
                    return true;
                }
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Remaining web links are loaded explicitly in this same view and reported as
                    // handled.
                    view.loadUrl(url);
                    return true;
                }
            }
            // Reached for Taobao app schemes already opened by tryOpenTaobao and for any other
            // non-web scheme; both return true, so the view never loads them.
            LogUtils.d("X5WebView", "url = " + url);
            return true;
        }

    };

}
