/*
 * Draws a 270-degree arc and rotates the whole view, one turn per second at a steady speed. It
 * starts invisible; start shows it and runs a single reused animator, and stop cancels the
 * animator and hides it again.
 */
package com.garrilix.wifi.vfun.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A spinning arc: start() shows it and turns it, stop() stops it and hides it.
 */
public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ObjectAnimator animator;

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#f2994a"));
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        // INVISIBLE keeps the view's space in the layout while it is hidden.
        setVisibility(INVISIBLE);
    }

    public void start() {
        setVisibility(VISIBLE);
        // The animator is created once and reused, so calling start again restarts the same one.
        if (animator == null) {
            // Animates the view's own rotation property, so the view turns around its pivot, which
            // is its centre by default.
            animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
        // stop before any start only hides the view; after a cancel the angle stays where it
        // stopped.
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the full stroke width keeps the stroke and its round caps inside the view.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at 3 o'clock and runs clockwise for 270 degrees, leaving a quarter-turn gap that
        // makes the rotation visible.
        canvas.drawArc(bounds, 0, 270, false, paint);
    }
}
