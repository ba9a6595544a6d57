// Stand-in for the Android-PickerView library: only the members this app calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.garrilix.wifi.R;

import java.util.Calendar;

/**
 * Day-of-month picker built by TimePickerBuilder: shown as a dialog (or a bottom panel), it hands the picked date
 * to the builder's listener on returnData().
 */
public class TimePickerView {
    private final TimePickerBuilder builder;
    private final Dialog dialog;
    private final View view;
    private final NumberPicker dayPicker;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        view = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        dayPicker = view.findViewById(R.id.dayPicker);
        // Only the day of month of start and end bounds the wheel, unlike the library, which
        // bounds every wheel by the full dates.
        int first = builder.start == null ? 1 : builder.start.get(Calendar.DAY_OF_MONTH);
        int last = builder.end == null ? builder.date.getActualMaximum(Calendar.DAY_OF_MONTH) : builder.end.get(Calendar.DAY_OF_MONTH);
        String[] labels = new String[last - first + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (first + i) + builder.dayLabel;
        }
        dayPicker.setMinValue(first);
        dayPicker.setMaxValue(last);
        dayPicker.setDisplayedValues(labels);
        dayPicker.setValue(Math.max(first, Math.min(last, builder.date.get(Calendar.DAY_OF_MONTH))));
        dayPicker.setWrapSelectorWheel(builder.cyclic);
        if (builder.customListener != null) {
            builder.customListener.customLayout(view);
        }
        dialog.setContentView(view);
        // Non-dialog mode is still a Dialog here, pinned to the bottom at full width, unlike the
        // library, which adds its view to the activity's decor view.
        if (!builder.dialog) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Hands the picked day (in the month of the shown date) to the listener. */
    public void returnData() {
        Calendar picked = (Calendar) builder.date.clone();
        picked.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());
        builder.listener.onTimeSelect(picked.getTime(), view);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
}
