/*
 * Tests the app-lock screens by drawing gestures on LockPatternView with synthetic touch events.
 * It covers the launcher splash starting its services and opening the unlock screen, the splash
 * doing nothing when left during its fade, and creating a pattern with two draws. It also covers
 * changing the pattern across recreation and unlocking with the right pattern only. Cells are
 * numbered row * 3 + column on the 3 x 3 grid: draw turns them into touch points, and cells turns
 * them into the Cell lists that GestureKeyStore stores and matches.
 */
package com.garrilix.wifi.vfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.service.LoadAppListService;
import com.garrilix.wifi.vfun.service.LockService;
import com.garrilix.wifi.vfun.utils.GestureKeyStore;
import com.garrilix.wifi.vfun.utils.LockSettings;
import com.garrilix.wifi.vfun.view.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {
    /**
     * PATTERN runs down the left column and ends at the bottom middle, and OTHER runs down the
     * right column and ends at the same cell. Both are four cells long, unlike the three-cell draw
     * used for the too-short case.
     */
    public static final int[] PATTERN = {0, 3, 6, 7};
    private static final int[] OTHER = {2, 5, 8, 7};

    /** Draws the cells (row * 3 + column) on the view with a finger and lets pending work run. */
    public static void draw(LockPatternView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        // Runs cells.length + 1 times, with Math.min repeating the last cell for the final UP. For
        // {0, 3, 6, 7} the events are DOWN at 0, MOVE at 3, 6 and 7, then UP at 7, each one
        // millisecond apart.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            // The touch lands at the centre of the cell's third of the view. Cell 7 gives x =
            // width * 1.5 / 3 (the middle) and y = height * 2.5 / 3, so the view must already have
            // a size.
            float x = view.getWidth() * (cell % 3 + 0.5f) / 3;
            float y = view.getHeight() * (cell / 3 + 0.5f) / 3;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
        }
        // The 2 s idle lets whatever the finished gesture posts, such as tips, stores or screen
        // starts, run before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static List<LockPatternView.Cell> cells(int... cells) {
        List<LockPatternView.Cell> list = new ArrayList<>();
        for (int cell : cells) {
            // Row is cell / 3 and column is cell % 3, so 7 becomes row 2, column 1.
            list.add(LockPatternView.Cell.of(cell / 3, cell % 3));
        }
        return list;
    }

    private static String tip(Activity activity) {
        return ((TextView) activity.findViewById(R.id.lock_tip)).getText().toString();
    }

    @Test
    public void launcherEntryOpensTheSplashWhichStartsTheServiceAndAsksForThePattern() {
        LockSettings.getInstance().putBoolean("is_lock", false);
        LockSettings.getInstance().putBoolean("app_lock_state", true);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.garrilix.wifi");
        List<String> entries = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            entries.add(info.activityInfo.name + " " + info.loadLabel(pm));
        }
        // The failure message lists every launcher entry found, with its label, to show what was
        // there instead.
        assertTrue(entries.toString(), entries.contains(SplashLockActivity.class.getName() + " 应用锁"));
        launcher.setClassName("com.garrilix.wifi", SplashLockActivity.class.getName());
        SplashLockActivity activity = Robolectric.buildActivity(SplashLockActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getNextStartedService hands started services back in start order, so LoadAppListService
        // must start before LockService.
        assertEquals(LoadAppListService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(LockService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(GestureSelfUnlockLockActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashDuringItsFadeOpensNothing() {
        LockSettings.getInstance().putBoolean("is_lock", false);
        // Home during the fade (frames held until then): the splash goes on only when it is back.
        ShadowChoreographer.setPaused(true);
        ActivityController<SplashLockActivity> controller = Robolectric.buildActivity(SplashLockActivity.class).setup();
        // The activity is paused and stopped while frames are still held. After frames resume, 1 s
        // must open nothing, and only restart and resume let the splash go on to the unlock
        // screen.
        controller.pause().stop();
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(GestureSelfUnlockLockActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // Back during the fade: nothing opens.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(SplashLockActivity.class).setup();
        // Back is pressed before the fade runs, and the activity is then destroyed, so releasing
        // the frames afterwards must start nothing.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void drawingThePatternTwiceStoresIt() {
        CreatePwdLockActivity activity = Robolectric.buildActivity(CreatePwdLockActivity.class).setup().get();
        LockPatternView view = activity.findViewById(R.id.lock_pattern_view);
        draw(view, PATTERN);
        // The first draw only records the pattern and asks for a confirming draw; the store is
        // checked only after the second, matching draw.
        assertEquals(activity.getString(R.string.lock_need_to_confirm), tip(activity));
        draw(view, PATTERN);
        assertTrue(new GestureKeyStore(activity).isKeyMatch(cells(PATTERN)));
        assertEquals(SecuritySettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortOrUnconfirmedPatternIsNotStored() {
        CreatePwdLockActivity activity = Robolectric.buildActivity(CreatePwdLockActivity.class).setup().get();
        LockPatternView view = activity.findViewById(R.id.lock_pattern_view);
        // Three cells are rejected as too short. PATTERN followed by OTHER fails the confirmation,
        // so neither pattern is stored and the screen stays open.
        draw(view, 0, 1, 2);
        assertEquals(activity.getString(R.string.lock_recording_too_short), tip(activity));
        draw(view, PATTERN);
        draw(view, OTHER);
        assertEquals(activity.getString(R.string.lock_confirm_wrong), tip(activity));
        assertFalse(new GestureKeyStore(activity).isKeyMatch(cells(PATTERN)));
        assertFalse(new GestureKeyStore(activity).isKeyMatch(cells(OTHER)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changingThePatternSurvivesRecreation() {
        ActivityController<GestureCreateLockActivity> controller = Robolectric.buildActivity(GestureCreateLockActivity.class).setup();
        draw((LockPatternView) controller.get().findViewById(R.id.lock_pattern_view), OTHER);
        // Recreated after the first draw, the new activity still asks for confirmation, so the
        // first draw survives recreation. The second draw then stores OTHER and sets RESULT_OK.
        controller.recreate();
        GestureCreateLockActivity activity = controller.get();
        assertEquals(activity.getString(R.string.lock_need_to_confirm), tip(activity));
        draw((LockPatternView) activity.findViewById(R.id.lock_pattern_view), OTHER);
        assertTrue(new GestureKeyStore(activity).isKeyMatch(cells(OTHER)));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void wrongPatternDoesNotUnlockButTheRightOneDoes() {
        // The stored pattern is saved before the unlock screen opens. A wrong draw starts nothing
        // and keeps the screen open, while the right one opens MainLockActivity and finishes.
        new GestureKeyStore(RuntimeEnvironment.getApplication()).saveLockPattern(cells(PATTERN));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureSelfUnlockLockActivity.class)
                .putExtra("lock_package_name", "com.wifi.xiaojingling")
                .putExtra("lock_from", "lock_from_lock_main_activity");
        GestureSelfUnlockLockActivity activity = Robolectric.buildActivity(GestureSelfUnlockLockActivity.class, intent).setup().get();
        LockPatternView view = activity.findViewById(R.id.unlock_lock_view);
        draw(view, OTHER);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        draw(view, PATTERN);
        assertEquals(MainLockActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
