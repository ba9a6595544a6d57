/*
 * Sets or clears the light-status-bar flag on a window's decor view, so status bar icons draw dark
 * or light while the other system UI flags stay as they were.
 */
package com.garrilix.wifi.vfun.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarUtils {

    /**
     * Dark status bar icons (for a light bar) on M and later.
     */
    public static void setDarkStatusIcon(Window window, boolean dark) {
        // The light-status-bar flag exists only from API 23 on, so earlier devices are left
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        // The current flags are read first so that only this one bit changes.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
