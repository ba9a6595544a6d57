/*
 * Shows toasts with the application context, so callers need no Activity. Every variant except
 * showLongToast ends in a short toast through show(String) or show(int), the latter taking a
 * string resource. Calls should come from a thread with a Looper, normally the main thread.
 */
package com.garrilix.wifi.utils;

import android.widget.Toast;

import com.garrilix.AppApplication;

public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(AppApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        Toast.makeText(AppApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showText(String msg) {
        show(msg);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showSuccess(String msg) {
        show(msg);
    }

    public static void showError(String msg) {
        show(msg);
    }

    public static void showHint(String msg) {
        show(msg);
    }

    public static void showLongToast(String msg) {
        Toast.makeText(AppApplication.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
