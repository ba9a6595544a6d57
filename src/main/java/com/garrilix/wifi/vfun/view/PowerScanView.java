/*
 * Adds to the base scan view an alpha pulse between full and 30 % every 700 ms. playAnimation
 * steps an int animator from 0 to the task count, itemDuration ms per task, and shows the icon and
 * title of the task the current value points to.
 */
package com.garrilix.wifi.vfun.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;

import java.util.List;

/**
 * Power saving: the battery pulses while scanning; playAnimation then shows each stopped app in
 * turn, itemDuration ms each, and reports the end to the listener.
 */
public class PowerScanView extends BaseScanView {

    public PowerScanView(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.ic_scan_power);
    }

    public void playAnimation(List<TaskInfo> tasks, int itemDuration, OnFinishListener listener) {
        // The cast to long keeps large products from overflowing int; e.g. 4 tasks at 250 ms run
        // for 1000 ms, and an empty list gives a zero-length animator that ends and calls the
        // listener at once.
        ValueAnimator animator = ValueAnimator.ofInt(0, tasks.size()).setDuration((long) itemDuration * tasks.size());
        animator.addUpdateListener(animation -> {
            int i = (int) animation.getAnimatedValue();
            // The last value equals tasks.size(), which names no task, so the last task stays on
            // screen until the end.
            if (i < tasks.size()) {
                TaskInfo task = tasks.get(i);
                imageView.setImageDrawable(task.getAppinfo().loadIcon(getContext().getPackageManager()));
                textView.setText(task.getTitle());
            }
        });
        playThen(animator, listener);
    }

    @Override
    protected ObjectAnimator createScanAnimator() {
        return ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0.3f).setDuration(700);
    }
}
