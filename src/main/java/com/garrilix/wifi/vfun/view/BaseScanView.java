/*
 * Base for the scan screens: a centred vertical column of an image over white text. startScan
 * loops the subclass's animator on the image back and forth with no end. showResult cancels that
 * loop, which matters before a closing animation that drives the same image property. Subclasses
 * then use playThen to run their closing animator and call the listener when it ends.
 */
package com.garrilix.wifi.vfun.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A picture over a line of text. startScan loops an animation on the picture until showResult;
 * the closing animation then reports its end to the finish listener.
 */
public abstract class BaseScanView extends LinearLayout {
    protected final ImageView imageView;
    protected final TextView textView;
    /**
     * Null until the first startScan, which replaces it on each call.
     */
    private ObjectAnimator scanAnimator;

    /**
     * Package-private, so only classes in this package can extend it; imageRes is the picture
     * shown above the text.
     */
    BaseScanView(Context context, AttributeSet attrs, int imageRes) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        imageView.setImageResource(imageRes);
        addView(imageView);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    protected abstract ObjectAnimator createScanAnimator();

    public void startScan() {
        scanAnimator = createScanAnimator();
        // INFINITE with REVERSE plays the range forward and then backward again and again, e.g.
        // rotation from -15 to 15 and back, until cancel.
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.start();
    }

    public void showResult() {
        if (scanAnimator != null) {
            // cancel leaves the image at the value it had when stopped, not at its starting value.
            scanAnimator.cancel();
        }
        textView.setText(null);
    }

    /**
     * Plays the closing animation, then reports to the listener.
     */
    protected void playThen(Animator animator, OnFinishListener listener) {
        // onAnimationEnd also fires after cancel, so a cancelled closing animation still reports
        // finish.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // listener must not be null; it is called once, when the animator ends.
                listener.onFinish();
            }
        });
        animator.start();
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
