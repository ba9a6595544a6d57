/*
 * Keeps one shared FeedAdManager for the whole process and holds two pieces of state: the Activity
 * to use for ads and a refresh flag. showFeedAd records the flag and starts a load. loadFeedAd
 * later consumes the flag, so a true flag causes one reload before later calls go back to showing.
 * Both entry points return early while AppApplication.isCloseAllAd is set, and in that case the
 * flag keeps its old value.
 */
package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;

import com.garrilix.AppApplication;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.LogUtils;

public class FeedAdManager {

    private static volatile FeedAdManager instance;
    private Activity activity;

    private String tag = "FeedAdSinglePresenter";
    private boolean needRefresh;

    /**
     * this.activity is always null during construction, so the argument is always stored here.
     */
    private FeedAdManager(Activity activity) {
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing()
                || activity instanceof HomeActivity) {
            this.activity = activity;
        }
        loadAd();
    }

    /**
     * Uses double-checked locking on a volatile field. The activity argument only matters on the
     * very first call; later calls return the existing instance and ignore it.
     */
    public static FeedAdManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (FeedAdManager.class) {
                if (instance == null) {
                    instance = new FeedAdManager(activity);
                }
            }
        }
        return instance;
    }

    public void showFeedAd(FrameLayout container, boolean isLoadAd, Activity activity) {
        // Replaces the stored Activity when it is missing, destroyed or finishing. A HomeActivity
        // argument always replaces it, so a home screen takes priority over any other live
        // Activity.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing()
                || activity instanceof HomeActivity) {
            this.activity = activity;
        }
        LogUtils.i(tag, "showFeedAd isLoadAd");
        if (AppApplication.isCloseAllAd) {
            return;
        }
        this.needRefresh = isLoadAd;
        loadAd();
    }

    public void loadFeedAd(FrameLayout container, Activity activity) {
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing()
                || activity instanceof HomeActivity) {
            this.activity = activity;
        }
        LogUtils.i(tag, "showFeedAd isLoadAd");
        if (AppApplication.isCloseAllAd) {
            return;
        }
        // The flag is cleared before reloading, so one showFeedAd(..., true) yields exactly one
        // reload here.
        if (needRefresh) {
            needRefresh = false;
            loadAd();
        } else {
            showAd();
        }
    }

    private void loadAd() {

    }

    private void showAd() {

    }

    public void setAdListener(AdListener loadListener) {

    }

    public void destroy() {

    }

    public void onAdCallback(boolean isShow, String source, String qType) {

    }

    public interface AdListener {

    }

}
