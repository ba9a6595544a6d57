/*
 * Converts an int dp value to pixels through ScreenUtils.dp2px.
 */
package com.garrilix.wifi.utils;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, int dp) {
        return ScreenUtils.dp2px(context, dp);
    }
}
