/*
 * Gives the base scan view a rocket that moves between 20 px up and 20 px down every 600 ms while
 * scanning, HTML-styled text, and a closing flight upward by the view's own height.
 */
package com.garrilix.wifi.vfun.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import com.garrilix.wifi.R;

/**
 * Phone boost: the rocket bobs while scanning and flies off when the boost is done.
 */
public class RocketScanView extends BaseScanView {

    public RocketScanView(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.ic_scan_rocket);
    }

    public void setContent(String html) {
        // The text is parsed as HTML, so tags style it, and characters such as < and & are read as
        // markup.
        textView.setText(Html.fromHtml(html));
    }

    @Override
    protected ObjectAnimator createScanAnimator() {
        return ObjectAnimator.ofFloat(imageView, "translationY", -20f, 20f).setDuration(600);
    }

    /**
     * Plays the closing animation and reports its end.
     */
    public void setOnFinishListener(OnFinishListener listener) {
        // Setting the listener starts the 1500 ms flight at once; getHeight() is read now, so an
        // unlaid view gives a distance of 0.
        playThen(ObjectAnimator.ofFloat(imageView, "translationY", 0f, -getHeight()).setDuration(1500), listener);
    }
}
