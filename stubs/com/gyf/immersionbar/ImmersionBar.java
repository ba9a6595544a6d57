// Stand-in for the ImmersionBar library: only the members this app calls.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    private int navigationBarColor = Color.BLACK;
    private boolean fits;
    private boolean darkFont;
    private boolean autoDark;
    private boolean fullScreen;
    private boolean keyboard;
    private boolean navigationDarkIcon;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    public ImmersionBar fitsSystemWindows(boolean fitsSystemWindows) { fits = fitsSystemWindows; return this; }

    public ImmersionBar barColor(String barColor) { statusBarColor = navigationBarColor = Color.parseColor(barColor); return this; }

    public ImmersionBar navigationBarColor(String navigationColor) { navigationBarColor = Color.parseColor(navigationColor); return this; }

    public ImmersionBar statusBarColor(String statusColor) { statusBarColor = Color.parseColor(statusColor); return this; }

    public ImmersionBar statusBarColor(int statusColorRes) { statusBarColor = ContextCompat.getColor(activity, statusColorRes); return this; }

    public ImmersionBar statusBarDarkFont(boolean statusBarDarkFont) { darkFont = statusBarDarkFont; return this; }

    /**
     * The alpha is ignored here; the library uses it to darken the bar when dark icons cannot be
     * shown.
     */
    public ImmersionBar autoDarkModeEnable(boolean autoDarkModeEnable, float alpha) { autoDark = autoDarkModeEnable; return this; }

    public ImmersionBar fullScreen(boolean isFullScreen) { fullScreen = isFullScreen; return this; }

    public ImmersionBar keyboardEnable(boolean keyboardEnable) { keyboard = keyboardEnable; return this; }

    public ImmersionBar navigationBarDarkIcon(boolean navigationBarDarkIcon) { navigationDarkIcon = navigationBarDarkIcon; return this; }

    public ImmersionBar transparentStatusBar() { statusBarColor = Color.TRANSPARENT; return this; }

    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        // Below API 21 no bar colour is applied, whereas the library tints a translucent status
        // bar on API 19 with its own coloured view.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(navigationBarColor);
        }
        if (Build.VERSION.SDK_INT >= 23 && (darkFont || autoDark && isLight(statusBarColor))) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (Build.VERSION.SDK_INT >= 26 && (navigationDarkIcon || autoDark && isLight(navigationBarColor))) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (keyboard) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        ViewGroup content = window.findViewById(android.R.id.content);
        if (fits && content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
            content.getChildAt(0).requestApplyInsets();
        }
    }

    private static boolean isLight(int color) {
        return Color.alpha(color) > 0 && ColorUtils.calculateLuminance(color) > 0.5;
    }
}
