/*
 * Tests the double-reward video flow of RewardVideoPresenter against a stub server whose user has
 * 200 gold and a reward d1 worth 50 that can be doubled. showDoubleVideo waits out the click
 * throttle, sets the task and listener, asks for the video, and polls until the listener hears
 * success or failure. One test expects 50 to be credited once; the other repeats the request and
 * expects a refusal with the gold unchanged.
 */
package unnamed;

import android.app.Activity;

import com.garrilix.wifi.bean.GoldEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerTestSupport;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoPresenterTest {
    private StubServer server;
    private StubServer.User user;
    private Activity activity;

    /**
     * Records the callback it receives; gold and failure stay null until one arrives, which is
     * what showDoubleVideo polls for.
     */
    static class Listener implements TaskSource {
        Integer gold;
        String tag;
        String failure;

        @Override
        public void onGoldReward(int gold, String tag) {
            this.gold = gold;
            this.tag = tag;
        }

        @Override
        public void onGoldFailed(String msg) {
            failure = msg;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        user = ServerTestSupport.signIn(server);
        user.gold = 200;
        user.doubles.put("d1", 50);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The presenter from getInstance is stopped after each test, before the server goes away.
        RewardVideoPresenter.getInstance(activity).stop();
        ServerTestSupport.stop(server);
    }

    private Listener showDoubleVideo() throws Exception {
        Thread.sleep(600); // past the presenter's 500 ms click throttle
        Listener listener = new Listener();
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
        // Uses the home position, task t1 and the reward d1 seeded in setUp.
        presenter.setTaskInfo(GoldEvent.POSITION_HOME, "t1", "d1");
        presenter.setListener(listener);
        presenter.showRewardVideoCallback(2000, activity);
        ServerTestSupport.waitFor(() -> listener.gold != null || listener.failure != null, 0);
        return listener;
    }

    @Test
    public void doubleVideoCompletesIntoTheDoubledReward() throws Exception {
        Listener listener = showDoubleVideo();
        assertEquals(Integer.valueOf(50), listener.gold);
        assertEquals("double", listener.tag);
        // The 200 seeded plus the 50 from doubling gives 250.
        assertEquals(250, user.gold);
    }

    @Test
    public void secondDoubleOfTheSameRewardIsRefused() throws Exception {
        showDoubleVideo();
        Listener again = showDoubleVideo();
        assertNull(again.gold);
        assertEquals("该奖励已翻倍或已失效", again.failure);
        // The gold is still 250 because the refused second double credits nothing.
        assertEquals(250, user.gold);
    }
}
