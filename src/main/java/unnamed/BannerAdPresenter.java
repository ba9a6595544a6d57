// Stand-in for the ad network's image banners: it answers with no banner, so the banner slots stay empty.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.garrilix.wifi.bean.BannerBean;

import java.util.ArrayList;

public class BannerAdPresenter {
    private final BannerAdCallback callback;

    public BannerAdPresenter(BannerAdCallback callback) {
        this.callback = callback;
    }

    public void load(String sid, String position) {
        // Posting to the main looper delivers the empty list later, on the main thread, never
        // during the load call itself. onError is never called.
        new Handler(Looper.getMainLooper()).post(() -> callback.onBannersLoaded(new ArrayList<BannerBean>()));
    }
}
