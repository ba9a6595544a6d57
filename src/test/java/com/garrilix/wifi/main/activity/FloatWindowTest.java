/*
 * Drives the floating ball through the settings screens under Robolectric, with the overlay
 * permission denied at first. grantOverlay checks that the screen asked for the permission with
 * request code 11, switches the permission on and answers RESULT_CANCELED. The screen must
 * therefore look at the permission itself rather than at the result code. Each FloatWindowEvent
 * posted through EventBus is counted as a tap; the test registers before each test and unregisters
 * after.
 */
package com.garrilix.wifi.main.activity;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FloatWindowEvent;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.ServerTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.ServerTestSupport.idle;

/** The floating window: asking for the overlay permission, the ball it shows, dragging and hiding the ball. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private ActivityController<? extends Activity> controller;
    private Application app;
    private int taps;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ServerTestSupport.bindPollingService(app);
        ShadowSettings.setCanDrawOverlays(false);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.destroy();
    }

    @Subscribe
    public void onFloatWindowEvent(FloatWindowEvent event) {
        taps++;
    }

    /** Asserts that the screen asked for the overlay permission, grants it and answers the request. */
    private static void grantOverlay(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(11, request.requestCode);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
    }

    private View ball() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE))).getViews()) {
            // The ball is recognized by its float_open_text label among the windows the window
            // manager holds; null when no such view is attached, as after hiding.
            if (view instanceof TextView && app.getString(R.string.float_open_text).equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /** A drag from one raw x to another: the window follows the finger, so the finger stays on the ball. */
    private static void drag(View ball, float fromX, float toX) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The three events share downTime 0 and are 50 ms apart. Raw x goes from fromX to toX
            // at a raw y of 200, while setLocation keeps the view-local point at 5,5, as for a
            // window that follows the finger.
            MotionEvent event = MotionEvent.obtain(0, i * 50, actions[i], i == 0 ? fromX : toX, 200, 0);
            event.setLocation(5, 5);
            ball.dispatchTouchEvent(event);
        }
    }

    @Test
    public void theSettingsFlowWindowSwitchAsksForTheOverlayPermission() {
        controller = Robolectric.buildActivity(UserSettingActivity.class).setup();
        ((Switch) controller.get().findViewById(R.id.flowPopSwitch)).setChecked(true);
        grantOverlay(controller.get());
        // The preference ends up on even though the result was RESULT_CANCELED, because the
        // permission was granted before the answer.
        assertTrue(Hawk.get("KEY_SHOW_NET_FLOW_WINDOW", false));
    }

    @Test
    public void authorizingShowsTheBallWhichDragsWithoutATapAndHidesMidSnap() throws Exception {
        controller = Robolectric.buildActivity(FloatingBallSettingActivity.class).setup();
        idle(0);
        controller.get().findViewById(R.id.authorizedTv).performClick();
        grantOverlay(controller.get());
        idle(100);
        View ball = ball();

        // Drag from x 300 to 40, then a second of idling; a tap count of zero means the drag was
        // not taken as a tap.
        drag(ball, 300, 40);
        idle(1000);
        assertEquals(0, taps);

        drag(ball, 40, 170); // released right of the middle: snaps right in several steps
        // A real 200 ms sleep, not looper time, so the snap is still under way when notShow is
        // clicked; the ball must still be removed.
        Thread.sleep(200);
        controller.get().findViewById(R.id.notShow).performClick();
        idle(1000);
        assertNull(ball());
    }
}
