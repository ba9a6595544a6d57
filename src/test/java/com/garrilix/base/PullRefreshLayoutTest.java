/*
 * Checks that PullRefreshLayout calls its refresh listener only when a drag goes far enough. pull
 * builds a fresh activity and layout, feeds a synthetic gesture straight into dispatchTouchEvent,
 * then advances the main looper two seconds so any animation and the listener call finish before
 * the count is read.
 */
package com.garrilix.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshLayoutTest {

    /**
     * Counts listener calls; JUnit creates a new instance for each test, so the count starts at
     * zero every time.
     */
    private int refreshes;

    private int pull(float distance) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullRefreshLayout layout = new PullRefreshLayout(activity, null);
        layout.addView(new View(activity));
        activity.setContentView(layout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The finger moves down in ten equal steps. For example, a distance of 1000 gives moves at
        // 100, 200 and so on up to 1000 below the start, so the layout sees a gradual drag rather
        // than one jump.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 100 + distance * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return refreshes;
    }

    @Test
    public void pullPastTheTriggerRefreshes() {
        assertEquals(1, pull(1000));
    }

    @Test
    public void shortPullDoesNotRefresh() {
        assertEquals(0, pull(60));
    }
}
