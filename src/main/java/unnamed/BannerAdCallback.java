/*
 * Gets the loaded banners as a list, or an error code and a message.
 */
package unnamed;

import com.garrilix.wifi.bean.BannerBean;

import java.util.List;

public interface BannerAdCallback {
    void onBannersLoaded(List<BannerBean> data);

    void onError(int errCode, String errMsg);
}
