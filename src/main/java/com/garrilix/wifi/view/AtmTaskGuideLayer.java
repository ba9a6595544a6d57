/*
 * Supplies the GuideView library with the overlay for the ATM gold task guide. getView builds the
 * layout, and the other methods return fixed placement values that the library reads.
 */
package com.garrilix.wifi.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.garrilix.wifi.R;

/**
 * ATM金币任务引导浮层
 * 使用第三方库GuideView
 */
public class AtmTaskGuideLayer implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        // The layout is inflated with no parent, so it comes back unattached, and a new view is
        // built on each call.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layer_atm_task2, null);
        TextView knowTv = layout.findViewById(R.id.knowTv);
        return layout;
    }

    @Override
    public int getYOffset() {
        return 10;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getAnchor() {
        return 2;
    }
}
