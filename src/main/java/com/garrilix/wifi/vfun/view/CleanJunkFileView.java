/*
 * Runs a chain of delayed steps on the view's handler. Each step shows one item's icon and name,
 * fades the icon out over interval ms, and schedules the next step after the same delay. When the
 * index passes the end of the list, onFinish runs.
 */
package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.vfun.model.JunkFileItem;

import java.util.List;

/**
 * Covers the list while cleaning: each item's icon and name fade out in turn, one every interval
 * ms, and then the finish callback runs.
 */
public class CleanJunkFileView extends LinearLayout {
    private final ImageView iconView;
    private final TextView nameView;

    public CleanJunkFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        // 64 dp turned into pixels, e.g. 128 px at density 2.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        addView(iconView, new LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setTextColor(Color.parseColor("#333333"));
        nameView.setGravity(Gravity.CENTER);
        addView(nameView);
    }

    public void startClean(List<JunkFileItem> items, int interval, Runnable onFinish) {
        setVisibility(VISIBLE);
        // An empty list calls onFinish at once, still inside startClean.
        showItem(items, 0, interval, onFinish);
    }

    private void showItem(List<JunkFileItem> items, int index, int interval, Runnable onFinish) {
        // The end check comes first, so onFinish runs one interval after the last item appeared.
        if (index >= items.size()) {
            onFinish.run();
            return;
        }
        JunkFileItem item = items.get(index);
        iconView.setImageDrawable(item.getIcon());
        nameView.setText(item.getName());
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(interval);
        // Only the icon fades; the name stays fully visible until the next item replaces it.
        iconView.startAnimation(fadeOut);
        // The list is read again at each step, so changing it while the chain runs changes what is
        // shown; 5 items at 200 ms finish after 1000 ms.
        postDelayed(() -> showItem(items, index + 1, interval, onFinish), interval);
    }
}
