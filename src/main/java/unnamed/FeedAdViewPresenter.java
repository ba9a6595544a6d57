/*
 * Holds an Activity for showing a feed ad into a container, and returns early when the app-wide ad
 * switch is off.
 */
package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;

import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.LogUtils;

public class FeedAdViewPresenter {

    private String tag = "FeedAdViewPresenter";
    private Activity activity;

    public FeedAdViewPresenter(Activity activity, String codeId) {
        this(activity, codeId, 0);
    }

    public FeedAdViewPresenter(Activity activity, String codeId, int height) {
        this.activity = activity;
    }

    public void showFeedAd(FrameLayout feedAdContainer, Activity activity) {
        // The stored activity is replaced by the caller's one when it is missing, finishing or
        // destroyed.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing()) {
            this.activity = activity;
        }

        LogUtils.print(tag, "showFeedAd isLoadAd");

        if (AppApplication.isCloseAllAd) {
            return;
        }
    }

}
