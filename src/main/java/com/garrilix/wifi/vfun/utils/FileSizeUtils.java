/*
 * Splits a formatted size at its space into a number and a unit for two views; the formatted text
 * must contain a space.
 */
package com.garrilix.wifi.vfun.utils;

import android.widget.TextView;

public class FileSizeUtils {

    /**
     * Puts the number of SizeFormatter.formatSize in valueView and its unit in unitView.
     */
    public static void setSizeText(long bytes, TextView valueView, TextView unitView) {
        String[] parts = SizeFormatter.formatSize(bytes).split(" ");
        valueView.setText(parts[0]);
        unitView.setText(parts[1]);
    }
}
