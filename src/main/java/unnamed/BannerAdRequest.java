// Stand-in for the ad network's banner request: it answers with no banner, so the banner slot stays empty.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.garrilix.wifi.bean.BannerAdInfo;

import java.util.ArrayList;

public class BannerAdRequest {
    private final AdLoadListener listener;

    public BannerAdRequest(AdLoadListener listener) {
        this.listener = listener;
    }

    public void load(String sid, String position) {
        // Posting to the main looper delivers the empty list later, on the main thread, never
        // inside load. onAdLoadFailed is never called.
        new Handler(Looper.getMainLooper()).post(() -> listener.onBannerAdsLoaded(new ArrayList<BannerAdInfo>()));
    }
}
