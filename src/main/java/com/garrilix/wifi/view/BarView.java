/*
 * Builds a settings row in code. A RelativeLayout with 16 dp side padding holds a dark 15 sp label
 * on the left, a grey 13 sp value with an arrow pinned to the right, both centred vertically, and
 * a 1 px light divider along the bottom. Callers set the label through setLeftText, change the
 * value through the returned TextView, and can hide the divider with setLine(false).
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;

/** A settings row: left text, right text with an arrow, and a bottom divider line. */
public class BarView extends RelativeLayout {
    private final TextView leftTv;
    private final TextView rightTv;
    private final View line;

    public BarView(Context context) {
        // Calls the two-argument constructor with no attributes, so rows built in code get the
        // same setup.
        this(context, null);
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 dp in pixels, e.g. 48 px at density 3; the top and bottom padding stay 0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        leftTv = new TextView(context);
        leftTv.setTextColor(Color.parseColor("#333333"));
        leftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        addView(leftTv, lp);
        rightTv = new TextView(context);
        rightTv.setTextColor(Color.parseColor("#999999"));
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        rightTv.setGravity(Gravity.CENTER_VERTICAL);
        // The arrow sits at the right end of the text, at the drawable's own size.
        rightTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.account_bar_arrow, 0);
        LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp.addRule(CENTER_VERTICAL);
        rp.addRule(ALIGN_PARENT_RIGHT);
        addView(rightTv, rp);
        line = new View(context);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // A height of 1 is in raw pixels, so the line is one pixel thick on every density.
        LayoutParams np = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        np.addRule(ALIGN_PARENT_BOTTOM);
        addView(line, np);
    }

    public void setLeftText(String text) {
        leftTv.setText(text);
    }

    /**
     * Returns the view itself, so callers set its text, colour or click handling directly.
     */
    public TextView getRightTextView() {
        return rightTv;
    }

    public void setLine(boolean show) {
        // GONE rather than INVISIBLE; since the line is pinned to the bottom, the other children
        // do not move.
        line.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
