/*
 * WheelSurfView calls onRotateStart on a go tap without spinning; the implementer calls
 * startRotate, which then drives the update and end calls.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * Callbacks of WheelSurfView: the go button was tapped, the wheel turned a step, the wheel stopped on a slot.
 */
public interface RotateListener {
    void onRotateStart(ImageView goImg);

    void onRotateUpdate(ValueAnimator animator);

    void onRotateEnd(int position, String name);
}
