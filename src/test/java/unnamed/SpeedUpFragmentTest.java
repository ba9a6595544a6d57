/*
 * Tests the speed-up screen with frame callbacks paused, so the endless animation cannot move the
 * clock, and time advances only in idle's steps on the main looper. One test polls in 100 ms steps
 * first for the tips dialog, then for the finish layout, and checks the result label. The other
 * detaches and reattaches the fragment, then posts the close-video event directly to check that
 * the rebuilt view still shows the result.
 */
package unnamed;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.v.sample.SpeedUpActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeedUpFragmentTest {

    /** The speed-up animation runs for ever; frames must not move the clock on their own. */
    @Before
    public void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void runsItsStepsThenTipsAndVideoThenShowsTheResult() {
        SpeedUpActivity activity = Robolectric.buildActivity(SpeedUpActivity.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(View.GONE, activity.findViewById(R.id.finishLay).getVisibility());

        // Polls for up to 6.5 seconds, 100 ms at a time, until the tips dialog is in the
        // fragment's child manager; finishLay must still be hidden at that point.
        for (int waited = 0; fragment.getChildFragmentManager().findFragmentByTag("showTipsDialog") == null && waited < 6500; waited += 100) {
            idle(100);
        }
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag("showTipsDialog"));
        assertEquals(View.GONE, activity.findViewById(R.id.finishLay).getVisibility());

        // The tips close themselves after 1.5 s, the video closes at once, the result shows 0.5 s later.
        for (int waited = 0; activity.findViewById(R.id.finishLay).getVisibility() != View.VISIBLE && waited < 3000; waited += 100) {
            idle(100);
        }
        assertNull(fragment.getChildFragmentManager().findFragmentByTag("showTipsDialog"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.finishLay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.taskLay).getVisibility());
        String result = ((TextView) activity.findViewById(R.id.speedUpPercentTv)).getText().toString();
        // The reported gain must be a whole percentage from 20 to 30 inclusive.
        assertTrue(result, result.matches("网络已提速(2\\d|30)%"));
    }

    @Test
    public void aRecreatedViewStillShowsTheResult() {
        SpeedUpActivity activity = Robolectric.buildActivity(SpeedUpActivity.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // Detaching and then attaching destroys and rebuilds the fragment's view while the
        // fragment itself survives.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();

        // Posting the event the video would send skips the steps and tips; the result must show on
        // the rebuilt view within a second.
        EventBus.getDefault().post(new CloseFullScreenVideoEvent(CloseFullScreenVideoEvent.POSITION_NET_JS));
        idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.finishLay).getVisibility());
    }
}
