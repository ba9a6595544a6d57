/*
 * Builds the wheel from two children of this frame: a custom-drawn disc that fills it and a
 * centred go image on top. The disc is split into names.length equal sectors taken from the string
 * array. Only the disc view is rotated, so the go image stays fixed. A go tap only forwards to the
 * listener, which then calls startRotate; that animator turns the disc, reports each frame and
 * finally reports the chosen slot. angle keeps the last rotation so that the next spin starts
 * where the disc stopped.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrilix.wifi.R;

/**
 * Lottery wheel of eight named slots (1 at the top pointer, then clockwise) with a go button in the middle.
 * The go button reports onRotateStart; startRotate(position) spins until that slot is under the pointer.
 */
public class WheelSurfView extends FrameLayout {
    private final String[] names;
    private final View wheel;
    private final ImageView goImg;
    private RotateListener rotateListener;
    /**
     * Last rotation in degrees; it grows past 360 across spins and is reduced modulo 360 when the
     * next spin starts.
     */
    private float angle;

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        names = getResources().getStringArray(R.array.games_wheel_names);
        // One paint is reused for every draw; its colour and text size are set again inside
        // onDraw.
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheel = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                // Radius is half the shorter side, so the disc stays round and centred in a
                // non-square view.
                float r = Math.min(getWidth(), getHeight()) / 2f;
                RectF oval = new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
                paint.setTextSize(r / 7);
                paint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < names.length; i++) {
                    // Sector i is centred at -90 + i*360/n degrees, where -90 is straight up and
                    // angles grow clockwise on the canvas. With 8 names, i = 2 sits at 0 (the
                    // right side), and its arc runs from -22.5 for 45 degrees.
                    float centre = -90 + i * 360f / names.length;
                    // Sector fill alternates by index parity; the text colour is set after each
                    // arc, before its label is drawn.
                    paint.setColor(i % 2 == 0 ? Color.parseColor("#FFD54F") : Color.parseColor("#FF7043"));
                    canvas.drawArc(oval, centre - 180f / names.length, 360f / names.length, true, paint);
                    paint.setColor(Color.parseColor("#3d3d3d"));
                    double rad = Math.toRadians(centre);
                    // Labels sit at 0.65 of the radius along the sector's centre angle and are
                    // drawn upright, not rotated with the sector.
                    canvas.drawText(names[i], oval.centerX() + (float) (r * 0.65 * Math.cos(rad)),
                            oval.centerY() + (float) (r * 0.65 * Math.sin(rad)), paint);
                }
            }
        };
        addView(wheel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        goImg = new ImageView(context);
        goImg.setImageResource(R.mipmap.games_wheel_go);
        addView(goImg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        goImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rotateListener != null) {
                    rotateListener.onRotateStart(goImg);
                }
            }
        });
    }

    public void setRotateListener(RotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    /**
     * Turns five times and on to slot position (1..8), then reports it with its name.
     */
    public void startRotate(final int position) {
        // Starting from angle modulo 360 matches what the disc already shows, since rotations 2070
        // and 270 draw the same. Because from is below 360 and to is at least 1800, the spin
        // always runs forward.
        float from = angle % 360;
        // position must be within 1..names.length, because names[position - 1] is read at the end.
        // Example with 8 names and position 3: to = 1800 + (360 - 90) % 360 = 2070, a clockwise
        // turn that brings the slot drawn at 90 degrees up to the top. Position 1 gives exactly
        // 1800.
        float to = 360 * 5 + (360 - (position - 1) * 360f / names.length) % 360;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(3000);
        // Decelerates across the 3000 ms, so the disc slows into the target.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                wheel.setRotation(angle);
                if (rotateListener != null) {
                    rotateListener.onRotateUpdate(animation);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (rotateListener != null) {
                    // Reports the requested position and its name, not a slot derived from the
                    // final angle.
                    rotateListener.onRotateEnd(position, names[position - 1]);
                }
            }
        });
        animator.start();
    }
}
