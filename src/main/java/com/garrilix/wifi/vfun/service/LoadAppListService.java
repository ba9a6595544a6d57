/*
 * Preloads the installed applications, minus this app, into a static list on the IntentService
 * worker thread. getAppList turns that list into CommLockInfo rows, each marked with
 * SelfUnlockPresenter.isLocked. If the service has not finished yet, getAppList reads the package
 * manager itself on the caller's thread. The field is volatile so the list the worker writes is
 * visible to the UI thread.
 */
package com.garrilix.wifi.vfun.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.garrilix.wifi.vfun.model.CommLockInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.SelfUnlockPresenter;

/**
 * Reads the installed apps in the background, so the locked-app list opens without waiting for it.
 */
public class LoadAppListService extends IntentService {
    private static volatile List<ApplicationInfo> installedApps;

    public LoadAppListService() {
        super("LoadAppListService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Each run replaces the cached list as a whole, so starting the service again refreshes
        // it.
        installedApps = loadInstalledApps(this);
    }

    private static List<ApplicationInfo> loadInstalledApps(Context context) {
        List<ApplicationInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            // Comparing with this app's own package keeps it out of every list built here.
            if (!info.packageName.equals(context.getPackageName())) {
                apps.add(info);
            }
        }
        return apps;
    }

    /**
     * The installed apps (those the service read, or read now) with their current lock state.
     */
    public static ArrayList<CommLockInfo> getAppList(Context context) {
        // The field is never set back to null, so once the service has run the cached list is
        // always used.
        List<ApplicationInfo> apps = installedApps != null ? installedApps : loadInstalledApps(context);
        SelfUnlockPresenter presenter = new SelfUnlockPresenter(context);
        ArrayList<CommLockInfo> list = new ArrayList<>();
        for (ApplicationInfo info : apps) {
            list.add(new CommLockInfo(info, presenter.isLocked(info.packageName)));
        }
        return list;
    }
}
