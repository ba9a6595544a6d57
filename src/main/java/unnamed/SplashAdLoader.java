/*
 * Drives the splash screen's exit to the home screen. loadSplashAd picks the ad codes from
 * AdConfig, using the inner codes for InnerSplashActivity, arms a timeout message on SplashHandler
 * and posts jumpToHome, which posts CloseHomeSplashEvent(2) on EventBus only while the activity is
 * neither finishing nor destroyed. The timeout reaches handleMessage, which calls jumpToHome while
 * jumped is false.
 */
package unnamed;

import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garrilix.wifi.bean.CloseHomeSplashEvent;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

//计时器，广告都没有请求回来跳到主页面
public class SplashAdLoader implements SplashHandler.MessageCallback {
    private FragmentActivity activity;
    private boolean jumped;//用于标记当前是否跳转到主页

    private String adCode;
    private String ddAdCode;
    /**
     * Read only by the log line in loadSplashAd.
     */
    private int retryCount = 7;
    // 如果超过SDK请求广告的超时时间没有回调，则直接跳转到主页。
    private final int MSG_CODE_TIME_OUT = 1000;
    private final SplashHandler handler = new SplashHandler(this);

    private String tag = "AdUnitId[";
    public SplashAdLoader(FragmentActivity activity, FrameLayout adContainerView, RelativeLayout splashBottom) {
        this.activity=activity;
    }


    // 如果需要直接跳转到主页，可以发射Event跳到主页了
    private void jumpToHome() {
        // Skips the event when the activity is gone or on its way out, so no home switch is
        // requested for a dead screen.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        EventBus.getDefault().post(new CloseHomeSplashEvent(2));


    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CODE_TIME_OUT:
                if (!jumped) {
                    LogUtils.i(tag, "已超时，跳到主页面");
                    jumpToHome();
                }
                break;

            default:break;
        }
    }

    public void loadSplashAd() {
        if (activity == null) {
            return;
        }

        adCode = AdConfig.getAdCode();
        ddAdCode = AdConfig.getDdAdCode();
        if(activity instanceof InnerSplashActivity){
            adCode = AdConfig.getInnerAdCode();
            ddAdCode = AdConfig.getInnerDdAdCode();
            LogUtils.i(tag, "InnerSplashActivity  ------ ");
        }
        LogUtils.i(tag, "loadSplashAd reTry = " + retryCount + " mAdCode = " + adCode + " mDdAdCode = " + ddAdCode);
        // 40 * 1000 = 40,000 ms, matched in handleMessage by MSG_CODE_TIME_OUT.
        handler.sendEmptyMessageDelayed(MSG_CODE_TIME_OUT, 40 * 1000);
        // Ad stand-in (AdSdkManager): no splash ad is shown, it closes at once.
        handler.post(this::jumpToHome);
    }

    public void onResume() {

    }


    public void onDestroy() {

    }

}
