/*
 * Gives the base scan view a chip image that rocks between -15 and 15 degrees every 800 ms while
 * scanning, and a closing spin of two full turns.
 */
package com.garrilix.wifi.vfun.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.garrilix.wifi.R;

/**
 * CPU cooler: the chip turns slowly while scanning and spins down when cooling is done.
 */
public class CpuScanView extends BaseScanView {

    public CpuScanView(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.ic_scan_cpu);
    }

    @Override
    protected ObjectAnimator createScanAnimator() {
        return ObjectAnimator.ofFloat(imageView, "rotation", -15f, 15f).setDuration(800);
    }

    /**
     * Plays the closing animation and reports its end.
     */
    public void setOnFinishListener(OnFinishListener listener) {
        // Setting the listener starts the 1500 ms spin at once; the rotation first jumps to 0,
        // wherever the scan left it.
        playThen(ObjectAnimator.ofFloat(imageView, "rotation", 0f, 720f).setDuration(1500), listener);
    }
}
