/*
 * Polls every second on the main thread for the app most recently moved to the foreground, using
 * UsageStatsManager events from the last minute. When the foreground package changes, the app
 * tracked before is marked locked again through updateUnlockState. If needsUnlock holds for the
 * new package, GestureUnlockLockActivity is started for it. lastPackage is the only state kept
 * between polls. Polling starts in onCreate and stops in onDestroy, and START_STICKY asks the
 * system to recreate the service after it is killed.
 */
package com.garrilix.wifi.vfun.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.garrilix.wifi.vfun.activity.GestureUnlockLockActivity;

import unnamed.SelfUnlockPresenter;

/**
 * Watches which app comes to the front and puts the unlock screen over a locked one.
 */
public class LockService extends Service {
    private static final long CHECK_INTERVAL = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SelfUnlockPresenter lockManager;
    private String lastPackage;
    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            // Rescheduling after each check keeps exactly one pending task, which removeCallbacks
            // in onDestroy cancels.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        lockManager = new SelfUnlockPresenter(this);
        handler.post(checkTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkTask);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The package of the last app moved to the front within the last minute, or null.
     */
    private String getForegroundPackage() {
        // Below API 22 this always returns null, so checkForegroundApp does nothing there.
        if (Build.VERSION.SDK_INT < 22) {
            return null;
        }
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // An app brought to the front more than a minute ago gives no event, so null is returned
        // and lastPackage stays as it was.
        UsageEvents events = usageStatsManager.queryEvents(now - 60 * 1000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String packageName = null;
        // Events come in time order, so the last MOVE_TO_FOREGROUND seen is the most recent
        // switch.
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }

    private void checkForegroundApp() {
        String packageName = getForegroundPackage();
        // The app's own screens (the lock screen among them) do not take the last app's place.
        if (packageName == null || packageName.equals(lastPackage) || packageName.equals(getPackageName())) {
            return;
        }
        // An app that was unlocked locks again once another app comes to the front.
        if (lastPackage != null) {
            lockManager.updateUnlockState(lastPackage, false);
        }
        lastPackage = packageName;
        // lastPackage is already set, so the lock screen is started once per switch to this
        // package, not on every poll.
        if (lockManager.needsUnlock(packageName)) {
            Intent intent = new Intent(this, GestureUnlockLockActivity.class);
            intent.putExtra("lock_package_name", packageName);
            intent.putExtra("lock_from", "lock_from_unlock");
            // NEW_TASK is required to start an activity from a Service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
