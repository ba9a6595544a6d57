/*
 * Tests the lottery wheel screen against StubServer with a fixed day and a wheel of one entry, so
 * every spin gives the same prize. open seeds the user's lottery count before building the
 * activity. It then waits until the draws-left label shows the server's daily draws minus that
 * count. spin clicks the wheel view's second child. The win test expects the count to rise, 88
 * gold to be paid and a gold dialog to show it. The refusal test expects a toast, no gold and no
 * dialog.
 */
package com.garrilix.wifi.luckly.activity;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import server.ServerTestSupport;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static server.ServerTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class CircleLotteryActivityTest {
    private StubServer server;
    private StubServer.User user;
    private CircleLotteryActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        server.day = LocalDate.of(2024, 3, 1);
        // With a single entry the outcome is fixed; the win test expects 88 gold from it.
        server.lotteryWheel = new String[]{"1:88"};
        user = ServerTestSupport.signIn(server);
    }

    @After
    public void tearDown() {
        ServerTestSupport.stop(server);
    }

    private void open(int drawsUsed) throws Exception {
        // The seeded count is tied to the same server day that setUp fixed.
        user.countDay = server.day;
        user.taskCounts.put("lottery", drawsUsed);
        activity = Robolectric.buildActivity(CircleLotteryActivity.class).setup().get();
        waitFor(() -> residue().equals(String.valueOf(server.lotteryDraws - drawsUsed)), 0);
    }

    private String residue() {
        return ((TextView) activity.findViewById(R.id.residue_times)).getText().toString();
    }

    /** Taps the wheel's go button. */
    private void spin() {
        ((ViewGroup) activity.findViewById(R.id.wheelSurfView)).getChildAt(1).performClick();
    }

    private DialogFragment goldDialog() {
        // The gold dialog is looked up by the tag CircleLotteryActivity; null means it was never
        // added.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CircleLotteryActivity");
    }

    @Test
    public void aDrawLowersTheDrawsLeftAndTheWinPaysTheDrawnGold() throws Exception {
        open(0);
        spin();
        waitFor(() -> residue().equals("9"), 0);
        // Advances the main looper four seconds so the spin can finish before the dialog and the
        // payout are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> goldDialog() != null && goldDialog().getDialog() != null && user.gold == 88
                && ((TextView) goldDialog().getDialog().findViewById(R.id.goldTv)).getText().length() > 0, 0);
        assertEquals("恭喜获得88金币", ((TextView) goldDialog().getDialog().findViewById(R.id.goldTv)).getText().toString());
        assertEquals(1, (int) user.taskCounts.get("lottery"));
    }

    @Test
    public void aDrawPastTheDaysDrawsIsRefused() throws Exception {
        open(server.lotteryDraws);
        spin();
        waitFor(() -> "本日抽奖次数已用尽".equals(ShadowToast.getTextOfLatestToast()), 0);
        assertEquals(server.lotteryDraws, (int) user.taskCounts.get("lottery"));
        assertEquals(0, user.gold);
        assertNull(goldDialog());
    }
}
