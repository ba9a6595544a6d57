/*
 * Draws a faint full ring, a white arc that sweeps clockwise from the top by the progress percent,
 * and the percentage in the centre. animateProgress drives progress with a ValueAnimator whose
 * updates store the value and redraw.
 */
package com.garrilix.wifi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring with the percentage in its middle; animateProgress moves it from one value to another.
 */
public class CircleProgress extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    /**
     * Read as a percent: each point adds 3.6 degrees of arc.
     */
    private int progress;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(12);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(48);
    }

    public int getProgress() {
        return progress;
    }

    public void animateProgress(int from, int to, int durationMs) {
        // Any running animation is cancelled first, so two animators never write progress at the
        // same time.
        clearAnimation();
        animator = ValueAnimator.ofInt(from, to).setDuration(durationMs);
        animator.addUpdateListener(a -> {
            // The stored value follows the animator, so getProgress during an animation returns
            // what is shown.
            progress = (int) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public void clearAnimation() {
        // Clears any view Animation as well as cancelling the value animator; a cancelled animator
        // leaves progress where it stopped.
        super.clearAnimation();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An inset of 12 px, the stroke width, keeps the ring inside the view.
        bounds.set(12, 12, getWidth() - 12, getHeight() - 12);
        ringPaint.setColor(Color.parseColor("#33FFFFFF"));
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.WHITE);
        // -90 starts at 12 o'clock; e.g. 25 % sweeps 90 degrees, ending at 3 o'clock.
        canvas.drawArc(bounds, -90, progress * 3.6f, false, ringPaint);
        // The 16 px shift lowers the baseline so the 48 px text sits close to the vertical centre.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + 16, textPaint);
    }
}
