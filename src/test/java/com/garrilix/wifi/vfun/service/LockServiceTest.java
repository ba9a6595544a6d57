/*
 * Robolectric tests of LockService check that it opens GestureUnlockLockActivity when a locked app
 * moves to the front, and that an unlock lasts only while the unlocked app stays in front.
 * bringToFront adds a MOVE_TO_FOREGROUND usage event stamped just in the past, then runs 2 s of
 * the main looper so the service can look. It returns the next activity the application started,
 * or null. Apps are locked either through a switch on MainLockActivity or directly with
 * SelfUnlockPresenter. Unlocking draws the saved pattern with PatternLockTest's helpers.
 */
package com.garrilix.wifi.vfun.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.activity.GestureUnlockLockActivity;
import com.garrilix.wifi.vfun.activity.MainLockActivity;
import com.garrilix.wifi.vfun.activity.PatternLockTest;
import com.garrilix.wifi.vfun.utils.GestureKeyStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private Application app;

    /**
     * The packages carry only a name and a label, which is enough for them to appear in the lock
     * list.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Reports the app as moved to the front, lets the service look, and returns the screen it opened. */
    private Intent bringToFront(String packageName) {
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // The event is stamped 1 ms before now, so it lies in the past when the service queries
        // recent events.
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setTimeStamp(System.currentTimeMillis() - 1).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // 2 s of fake time is given so the service's check, posted on the main looper, has run
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextStartedActivity removes the intent it returns, so each call sees only screens
        // started since the previous call.
        return shadowOf(app).getNextStartedActivity();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both apps are installed before each test, so the lock list has a row for each.
        install("com.example.chat", "Chat");
        install("com.example.notes", "Notes");
    }

    @Test
    public void lockedAppAsksForThePatternWhenItComesToFront() {
        MainLockActivity activity = Robolectric.buildActivity(MainLockActivity.class).setup().get();
        // Idling lets the app list load into the RecyclerView before its rows are searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Chat".equals(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString())) {
                // Only Chat's switch is toggled, so Notes stays unlocked.
                list.getChildAt(i).findViewById(R.id.switch_compat).performClick();
            }
        }
        // Screens started during setup are dropped, so the first bringToFront sees only what the
        // service opens.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        // Notes is not locked, so nothing opens.
        assertNull(bringToFront("com.example.notes"));
        Intent intent = bringToFront("com.example.chat");
        assertEquals(GestureUnlockLockActivity.class.getName(), intent.getComponent().getClassName());
        // The lock screen is told which app it guards through the "lock_package_name" extra.
        assertEquals("com.example.chat", intent.getStringExtra("lock_package_name"));
    }

    @Test
    public void unlockedAppStaysOpenUntilItLeavesTheFront() {
        // The app is locked without the list screen, and a pattern is saved so that drawing
        // PATTERN on the lock screen matches.
        new unnamed.SelfUnlockPresenter(app).lockApp("com.example.chat");
        new GestureKeyStore(app).saveLockPattern(PatternLockTest.cells(PatternLockTest.PATTERN));
        Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        Intent lockIntent = bringToFront("com.example.chat");
        // The lock screen belongs to this app, so the app itself comes to the front between Chat
        // and the unlock.
        bringToFront(app.getPackageName());
        GestureUnlockLockActivity lock = Robolectric.buildActivity(GestureUnlockLockActivity.class, lockIntent).setup().get();
        PatternLockTest.draw(lock.findViewById(R.id.unlock_lock_view), PatternLockTest.PATTERN);
        // Drawing the saved pattern finishes the lock screen.
        assertTrue(lock.isFinishing());
        // Chat returns right after the unlock and stays open.
        assertNull(bringToFront("com.example.chat"));
        assertNull(bringToFront("com.example.notes"));
        // Once Notes has been in front, Chat is locked again.
        lockIntent = bringToFront("com.example.chat");
        assertEquals(GestureUnlockLockActivity.class.getName(), lockIntent.getComponent().getClassName());

        // One of the app's own screens coming up between two other apps does not keep the unlocked app open.
        bringToFront(app.getPackageName());
        lock = Robolectric.buildActivity(GestureUnlockLockActivity.class, lockIntent).setup().get();
        PatternLockTest.draw(lock.findViewById(R.id.unlock_lock_view), PatternLockTest.PATTERN);
        // Chat stays open after the second unlock.
        assertNull(bringToFront("com.example.chat"));
        bringToFront(app.getPackageName());
        assertNull(bringToFront("com.example.notes"));
        // The app's own screen between Chat and Notes does not extend the unlock, so Chat asks for
        // the pattern again.
        assertEquals(GestureUnlockLockActivity.class.getName(), bringToFront("com.example.chat").getComponent().getClassName());
    }
}
