/*
 * Fragment-hosting base activity that keeps the font scale at 1 and applies a white status and
 * navigation bar style each time content is set. It also reports pause and resume to the analytics
 * agent. When swipeEnabled is true and userVisible is false, dispatchTouchEvent measures each
 * gesture and calls the onSwipeBack hook for a mostly vertical upward drag. Most lifecycle calls
 * to the superclass are wrapped so that exceptions are logged; a failing onStart sends the user to
 * the welcome screen and finishes this activity. On API 26, orientation requests are dropped for
 * translucent or floating windows.
 */
package com.garrilix.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.wifi.main.activity.WelcomeActivity;
import com.garrilix.wifi.utils.ActivityUtils;
import com.garrilix.wifi.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

public class BaseSwipeActivity extends FragmentActivity {


    private String TAG = BaseSwipeActivity.class.getName();


    /**
     * Swipe detection runs only while userVisible is false and swipeEnabled is true; neither flag
     * is set in this class.
     */
    protected boolean userVisible;
    protected boolean swipeEnabled;

    /**
     * Per-gesture touch state, reset on ACTION_DOWN. The accumulated values add the absolute
     * movement of each event, so back-and-forth motion adds up instead of cancelling out.
     */
    private float currentX;
    private float currentY;
    private float lastX, lastY;
    private float accumulatedDy;
    private float accumulatedDx;

    /**
     * Reads the platform's internal Window styleable array and calls
     * ActivityInfo.isTranslucentOrFloating through reflection. Any failure is printed and yields
     * false, so the orientation request then goes through.
     */
    private boolean isTranslucent() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = this.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

    }

    /**
     * Replaces whatever fragment is in container res, using commitAllowingStateLoss so the commit
     * does not throw after state has been saved. The result is false even on success, and
     * exceptions are only printed.
     */
    protected boolean replaceFragment(Fragment fragment, int res) {

        try {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(res, fragment);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tracking is skipped entirely when the screen is marked visible or swipe is off.
        if (userVisible || !swipeEnabled) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentY = 0;
                currentX = 0;
                accumulatedDx = 0;
                accumulatedDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
            // ACTION_UP shares the move logic, so the final finger position also counts toward the
            // totals.
            case MotionEvent.ACTION_UP:
                currentX = ev.getX();
                currentY = ev.getY();
                accumulatedDx += Math.abs(currentX - lastX);
                accumulatedDy += Math.abs(currentY - lastY);

                // Firing needs four things: an upward step since the last sample, more total
                // vertical travel than horizontal, more than 150 px vertical, and
                // AppUtils.canSwipe(). For example, ten samples of 20 px up and 3 px sideways give
                // dy 200 against dx 30, so onSwipeBack is called. Because the totals are not reset
                // until the next ACTION_DOWN, every further upward sample calls it again.
                if (currentY < lastY && accumulatedDy > accumulatedDx && Math.abs(accumulatedDy) > 150 && AppUtils.canSwipe()) {
                    onSwipeBack();
                }

                lastX = currentX;
                lastY = currentY;
            default:
                break;
        }

        // Every event still reaches normal dispatch; the swipe check only observes the event.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Resources getResources() {
        Resources resource = super.getResources();
        Configuration configuration = resource.getConfiguration();
        // Same font-scale rule as in onCreate: the shared configuration is changed only when the
        // scale differs from 1.
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1;
            resource.updateConfiguration(configuration, resource.getDisplayMetrics());
        }
        return resource;
    }

    /**
     * Sets white status, navigation and bar colours with dark status-bar icons and
     * fitsSystemWindows, and enables the library's automatic dark-mode switch at 0.2. init()
     * applies everything gathered above.
     */
    protected void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true);
        immersionBar.fitsSystemWindows(true);
        immersionBar.barColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.autoDarkModeEnable(true, 0.2f);
        immersionBar.init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setupActivity(this.getApplication(), this);
        // Called only for its side effect: the font scale is reset to 1 right at creation.
        getResources();
        AppApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Teardown is guarded so a thrown exception is logged and the activity is still removed
        // from the application's stack.
        try {
            super.onDestroy();
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        AppApplication.getInstance().removeFromStack(this);
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            // If super.onPause throws, the analytics call is skipped as well, because both calls
            // sit in the same try.
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected void onStart() {
        try {
            // If the superclass start throws, the activity opens WelcomeActivity and finishes
            // itself instead of crashing.
            super.onStart();
        } catch (Exception e) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload reapplies the status bar style after the content is set, so
        // subclasses never need to call initStatusBar themselves.
        super.setContentView(layoutResID);
        this.initStatusBar();
    }

    /**
     * Empty hook for subclasses; dispatchTouchEvent calls it when an upward swipe is detected.
     */
    protected void onSwipeBack() {
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // This applies only on API 26 exactly: a translucent or floating activity silently ignores
        // the request there. Other versions and opaque windows pass it on.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucent()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);

    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.initStatusBar();


    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);

        this.initStatusBar();

    }
}
