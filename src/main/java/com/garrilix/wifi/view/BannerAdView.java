// Stand-in for the ad network's banner view: the banner slot stays empty.
package com.garrilix.wifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garrilix.wifi.bean.BannerAdInfo;

/**
 * A FrameLayout with both constructors used by inflation and by code; setBannerAdInfo keeps no
 * reference to the info and changes nothing in the view.
 */
public class BannerAdView extends FrameLayout {

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerAdInfo(BannerAdInfo bannerAdInfo) {
    }
}
