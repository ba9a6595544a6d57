package com.garrilix.wifi.luckly.activity;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import server.StubServer;
import unnamed.AppConfig2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleLotteryActivityTest {
    private StubServer server;
    private StubServer.User user;
    private CircleLotteryActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppConfig2.baseUrl = "http://localhost:" + server.port() + "/";
        server.day = LocalDate.of(2024, 3, 1);
        server.lotteryWheel = new String[]{"1:88"};
        user = new StubServer.User();
        user.sid = "s1";
        server.users.put(user.sid, user);
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("sid", user.sid);
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig2.baseUrl = null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    private void open(int drawsUsed) throws Exception {
        user.countDay = server.day;
        user.taskCounts.put("lottery", drawsUsed);
        activity = Robolectric.buildActivity(CircleLotteryActivity.class).setup().get();
        waitFor(() -> residue().equals(String.valueOf(server.lotteryDraws - drawsUsed)));
    }

    private String residue() {
        return ((TextView) activity.findViewById(R.id.residue_times)).getText().toString();
    }

    /** Taps the wheel's go button. */
    private void spin() {
        ((ViewGroup) activity.findViewById(R.id.wheelSurfView)).getChildAt(1).performClick();
    }

    private DialogFragment goldDialog() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CircleLotteryActivity");
    }

    @Test
    public void aDrawLowersTheDrawsLeftAndTheWinPaysTheDrawnGold() throws Exception {
        open(0);
        spin();
        waitFor(() -> residue().equals("9"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> goldDialog() != null && goldDialog().getDialog() != null && user.gold == 88
                && ((TextView) goldDialog().getDialog().findViewById(R.id.goldTv)).getText().length() > 0);
        assertEquals("恭喜获得88金币", ((TextView) goldDialog().getDialog().findViewById(R.id.goldTv)).getText().toString());
        assertEquals(1, (int) user.taskCounts.get("lottery"));
    }

    @Test
    public void aDrawPastTheDaysDrawsIsRefused() throws Exception {
        open(server.lotteryDraws);
        spin();
        waitFor(() -> "本日抽奖次数已用尽".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(server.lotteryDraws, (int) user.taskCounts.get("lottery"));
        assertEquals(0, user.gold);
        assertNull(goldDialog());
    }
}
