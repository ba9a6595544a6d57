/*
 * Draws a grey full ring and an orange arc from the top for progress out of maxProgress.
 * setProgress caps the value at the maximum and calls the reward listener once, on the step that
 * moves progress from below the maximum to the maximum or past it.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.RewardListener;

/**
 * Progress ring; tells its listener once when the progress reaches the maximum.
 */
public class CustomCircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress = 100;
    private int progress;
    private RewardListener rewardListener;

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // 6 dp stroke in pixels; onDraw insets by half of it so the ring fits inside the view.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Only the crossing counts: with a maximum of 100, going from 90 to 120 fires once and
        // stores 100, and a later 100 or 150 does not fire again because the old value is already
        // 100.
        boolean full = this.progress < maxProgress && progress >= maxProgress;
        this.progress = Math.min(progress, maxProgress);
        invalidate();
        if (full && rewardListener != null) {
            // The listener gets the capped value as text, e.g. "100".
            rewardListener.onReward(String.valueOf(this.progress));
        }
    }

    public void setRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#FF9800"));
        // The sweep is progress out of the maximum in degrees, e.g. 30 of 120 sweeps 90 degrees
        // clockwise from 12 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / maxProgress, false, paint);
    }
}
