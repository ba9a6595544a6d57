/*
 * Draws the gauge entirely in onDraw from a few fields. The setters convert and store values, then
 * call invalidate. Each frame works out the geometry again from the current view size. The arc and
 * the needle share one fraction, value over max clamped at 1, spread over a 270 degree sweep that
 * starts at 135 degrees, the lower left, since canvas angles run clockwise from 3 o'clock. One
 * Paint is reused, so each step sets its style, color and size before drawing.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * Speed dial: a 270 degree scale from 0 to max with a needle at the current speed, the speed in its unit and
 * the network type and name below it.
 */
public class SpeedDashboardView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * With the default 500 in 20 divisions, the labels fall every 25.
     */
    private int max = 500;
    private int divisions = 20;
    private float value;
    private String unit = "Mbps";
    private String netName = "";
    private String netType = "";

    public SpeedDashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNetName(String netName) {
        // Null becomes an empty string, so only the type and a space are drawn.
        this.netName = netName == null ? "" : netName;
        invalidate();
    }

    public void setNetType(String netType) {
        this.netType = netType;
        invalidate();
    }

    /**
     * Scale from 0 to max, marked in the given number of divisions.
     */
    public void setRange(int max, int divisions) {
        this.max = max;
        this.divisions = divisions;
        invalidate();
    }

    /**
     * Speed in bytes per second, shown in unitType: 1 Mbps, 2 MB/s, 3 KB/s.
     */
    public void setSpeed(long bytesPerSecond, int unitType) {
        if (unitType == 1) {
            // Example: 1,310,720 B/s * 8 / 1,048,576 gives 10 Mbps.
            value = bytesPerSecond * 8f / (1024 * 1024);
            unit = "Mbps";
        } else if (unitType == 2) {
            value = bytesPerSecond / (1024f * 1024f);
            unit = "MB/s";
        } else {
            // Any unitType other than 1 or 2 falls through to KB/s.
            value = bytesPerSecond / 1024f;
            unit = "KB/s";
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 400x300 view has center (200, 150) and radius min(200, 150) * 0.8 = 120.
        float radius = Math.min(cx, cy) * 0.8f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        // With a radius of 120, the stroke is 10 px wide.
        paint.setStrokeWidth(radius / 12);
        paint.setColor(Color.parseColor("#33ffffff"));
        canvas.drawArc(arcRect, 135, 270, false, paint);
        // Example: a value of 250 against a max of 500 gives 0.5, a 135 degree fill and the needle
        // at 270 degrees, straight up. Any value over max pins at the end of the arc.
        float fraction = Math.min(value / max, 1f);
        paint.setColor(Color.parseColor("#0BD79B"));
        canvas.drawArc(arcRect, 135, 270 * fraction, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 9);
        for (int i = 0; i <= divisions; i++) {
            // With 20 divisions, each label step is 13.5 degrees along the arc.
            double angle = Math.toRadians(135 + 270f * i / divisions);
            // The labels sit inside the arc, at 78% of the radius.
            float r = radius * 0.78f;
            // max * i / divisions is integer division, so 500 in 20 steps gives 0, 25, ... 500.
            // When max does not divide evenly, the labels round down.
            canvas.drawText(String.valueOf(max * i / divisions), cx + (float) (r * Math.cos(angle)),
                    cy + (float) (r * Math.sin(angle)), paint);
        }

        // The needle uses the same clamped fraction as the fill and reaches 60% of the radius.
        double needle = Math.toRadians(135 + 270 * fraction);
        paint.setStrokeWidth(radius / 30);
        canvas.drawLine(cx, cy, cx + (float) (radius * 0.6f * Math.cos(needle)),
                cy + (float) (radius * 0.6f * Math.sin(needle)), paint);

        paint.setTextSize(radius / 5);
        // Locale.US keeps the decimal separator a dot, as in "10.00Mbps".
        canvas.drawText(String.format(Locale.US, "%.2f%s", value, unit), cx, cy + radius * 0.45f, paint);
        paint.setTextSize(radius / 8);
        canvas.drawText(netType + " " + netName, cx, cy + radius * 0.7f, paint);
    }
}
