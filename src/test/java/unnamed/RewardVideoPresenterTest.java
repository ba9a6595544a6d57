package unnamed;

import android.app.Activity;
import android.os.Looper;

import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoPresenterTest {
    private StubServer server;
    private StubServer.User user;
    private Activity activity;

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
        server = StubServer.start(0);
        AppConfig2.baseUrl = "http://localhost:" + server.port() + "/";
        user = new StubServer.User();
        user.sid = "s1";
        user.gold = 200;
        user.doubles.put("d1", 50);
        server.users.put(user.sid, user);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrefsHelper.getInstance(activity).putString("sid", user.sid);
    }

    @After
    public void tearDown() {
        RewardVideoPresenter.getInstance(activity).stop();
        server.stop();
        AppConfig2.baseUrl = null;
    }

    private Listener showDoubleVideo() throws InterruptedException {
        Thread.sleep(600); // past the presenter's 500 ms click throttle
        Listener listener = new Listener();
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
        presenter.setTaskInfo(GoldEvent.POSITION_HOME, "t1", "d1");
        presenter.setListener(listener);
        presenter.showRewardVideoCallback(2000, activity);
        for (long end = System.currentTimeMillis() + 10000;
             listener.gold == null && listener.failure == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return listener;
    }

    @Test
    public void doubleVideoCompletesIntoTheDoubledReward() throws Exception {
        Listener listener = showDoubleVideo();
        assertEquals(Integer.valueOf(50), listener.gold);
        assertEquals("double", listener.tag);
        assertEquals(250, user.gold);
    }

    @Test
    public void secondDoubleOfTheSameRewardIsRefused() throws Exception {
        showDoubleVideo();
        Listener again = showDoubleVideo();
        assertNull(again.gold);
        assertEquals("该奖励已翻倍或已失效", again.failure);
        assertEquals(250, user.gold);
    }
}
