/*
 * Each data change stops the flipping, removes all children and builds one item per entry from the
 * adapter. Flipping restarts only when there are at least two items, so zero or one item stays
 * still.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Vertical marquee: one item view per adapter entry, flipped every few seconds; rebuilt when the
 * adapter's data changes.
 */
public class XMarqueeView extends ViewFlipper implements MarqueeAdapter.OnDataChangedListener {
    private MarqueeAdapter adapter;

    public XMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3000 ms between flips.
        setFlipInterval(3000);
    }

    public void setAdapter(MarqueeAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        // Builds the items right away, so the view is filled without waiting for a data change.
        onDataChanged();
    }

    @Override
    public void onDataChanged() {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.makeView(this);
            adapter.bindView(this, item, i);
            addView(item);
        }
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
