/*
 * Reports the close of a full-screen video for a reward type, either to a registered
 * FullScreenCallback or as an EventBus event. getInstance creates a single shared instance with
 * double-checked locking on a volatile field, so the first Activity passed is the one that
 * constructs it. showFullScreen records the type and then always dispatches the close event unless
 * it returns early, because requestVideo does nothing else. Call setListener before showing when
 * the type is POSITION_REWARD, since that case reaches only the listener.
 */
package unnamed;

import android.app.Activity;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

// With the ad stand-in (AdSdkManager) no video plays: requestVideo closes it at once.
public class FullScreenVideoPresenter {
    private static volatile FullScreenVideoPresenter instance;
    private Activity activity;
    private int rewardType;
    private FullScreenCallback listener;
    private String tag = "FullScreenVideoPresenter";


    public static FullScreenVideoPresenter getInstance(Activity activity) {
        if (instance == null) {
            synchronized (FullScreenVideoPresenter.class) {
                if (instance == null) {
                    instance = new FullScreenVideoPresenter(activity);
                }
            }
        }
        return instance;
    }

    public FullScreenVideoPresenter(Activity activity) {
        // In the constructor this.activity is still null, so the given activity is always stored.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || (activity instanceof HomeActivity))
            this.activity = activity;
        init();
    }

    private void init() {

    }

    /**
     * 广告关闭的时候抛出事件
     */
    private void dispatchCloseEvent() {
        // POSITION_REWARD goes only to the listener and is dropped if none is set; a positive type
        // is posted with the event; 0 or a negative type posts the untyped event.
        if (rewardType == CloseFullScreenVideoEvent.POSITION_REWARD) {
            if (listener != null) {
                listener.onVideoClosed();
            }
        } else {
            if (rewardType > 0) {
                EventBus.getDefault().post(new CloseFullScreenVideoEvent(rewardType));
            } else {
                EventBus.getDefault().post(new CloseFullScreenVideoEvent());
            }
        }
    }

    /**
     * 设置广告状态回调
     */
    public void setListener(FullScreenCallback listener) {
        this.listener = listener;
    }


    private void requestVideo() {
        dispatchCloseEvent();
    }

    public void showFullScreen(Activity activity, int type) {
        LogUtils.d(tag, "showFullScreenVideo isLoadAd = ");
        // Returns with no close event when the app is not ready, unless all ads are closed.
        if (!AppStateUtils.isReady() && !AppApplication.isCloseAllAd) return;
        // Keeps the current activity unless it is destroyed or finishing, or the new one is a
        // HomeActivity.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || (activity instanceof HomeActivity))
            this.activity = activity;
        LogUtils.d(tag, "showFullScreenVideo isCloseAllAd = " + AppApplication.isCloseAllAd);
        // dispatchCloseEvent reads this value to choose where the close goes.
        this.rewardType = type;
        if (AppApplication.isCloseAllAd) {
            dispatchCloseEvent();
            return;
        }
        requestVideo();
    }


    public void show(Activity activity) {
        // Type 0 always ends in the untyped CloseFullScreenVideoEvent.
        showFullScreen(activity, 0);
    }

    public void release() {
    }
}
