/*
 * Gets either the loaded banner ads as a list or a failure code and message.
 */
package unnamed;

import com.garrilix.wifi.bean.BannerAdInfo;

import java.util.List;

public interface AdLoadListener {
    void onBannerAdsLoaded(List<BannerAdInfo> bannerAdInfos);

    void onAdLoadFailed(int errCode, String errMsg);
}
