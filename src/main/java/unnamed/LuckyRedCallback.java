/*
 * Implemented by the screen hosting LuckyRedView. The banner click passes the id of its ad task.
 */
package unnamed;

import com.garrilix.wifi.bean.LuckyRedGoBean;

/**
 * Results of LuckyRedView: a draw to continue with (type 3), any other drawn result, a click on the banner ad.
 */
public interface LuckyRedCallback {
    void onContinue();

    void onResult(LuckyRedGoBean data);

    void onBannerAdClick(String taskId);
}
