/*
 * Describes an app or running process for a checkable list: package name, display label,
 * ApplicationInfo, a memory figure and a virus name. It can be built from a running process or
 * from an ApplicationInfo, and both paths use setAppinfo to load the label through the
 * PackageManager. isGoodProcess reports whether application info was found.
 */
package com.garrilix.wifi.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class TaskInfo {
    private String packageName;
    private ApplicationInfo appinfo;
    private String title;
    private String virusName;
    private long mem;
    private boolean chceked;
    /**
     * Starts true, and there is no setter, so isClickEnable always returns true.
     */
    private boolean clickEnable = true;

    public TaskInfo(Context context, ActivityManager.RunningAppProcessInfo processInfo) {
        packageName = processInfo.processName;
        // Setting the title to the process name first means a failed lookup still leaves a title;
        // a successful lookup replaces it with the app label.
        title = packageName;
        try {
            setAppinfo(context.getPackageManager(), context.getPackageManager().getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // A name the PackageManager doesn't know ends up here. appinfo stays null, so
            // isGoodProcess returns false and the title remains the process name.
            appinfo = null;
        }
    }

    public TaskInfo(Context context, ApplicationInfo appinfo) {
        // This path skips the lookup entirely, so appinfo is never null and the title is always
        // the loaded label.
        packageName = appinfo.packageName;
        setAppinfo(context.getPackageManager(), appinfo);
    }

    private void setAppinfo(PackageManager packageManager, ApplicationInfo info) {
        appinfo = info;
        title = info.loadLabel(packageManager).toString();
    }

    public ApplicationInfo getAppinfo() {
        return appinfo;
    }

    public boolean isGoodProcess() {
        return appinfo != null;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getVirusName() {
        return virusName;
    }

    public void setVirusName(String virusName) {
        this.virusName = virusName;
    }

    public long getMem() {
        return mem;
    }

    public void setMem(long mem) {
        this.mem = mem;
    }

    public boolean isChceked() {
        return chceked;
    }

    public void setChceked(boolean chceked) {
        this.chceked = chceked;
    }

    public boolean isClickEnable() {
        return clickEnable;
    }
}
