package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.main.activity.WelcomeActivity;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.s.activity.NSpeedActivity;
import com.garrilix.wifi.s.activity.SignalActivity;
import com.garrilix.wifi.utils.PrefsHelper;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeNetSpeedTest {
    private StubServer server;
    private Application app;
    private StubServer.User user;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        server.toMainActivity = 1;
        AppConfig2.baseUrl = "http://localhost:" + server.port() + "/";
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PollingService.class),
                Robolectric.setupService(PollingService.class).onBind(null));
        user = new StubServer.User();
        user.sid = "home-sid";
        user.gold = 1234;
        server.users.put(user.sid, user);
        PrefsHelper.getInstance(app).putString("sid", user.sid);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig2.baseUrl = null;
        System.clearProperty("garrilix.speedtest");
    }

    /** Advances the main looper while server answers and tester threads arrive. */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Runs the main looper until the app starts its next screen, and starts that. */
    private Activity launchNext() throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                return Robolectric.buildActivity(type, intent).setup().get();
            }
        }
        throw new AssertionError("no screen started");
    }

    /** A returning user whose config names the tool shell, on its speed-test tab. */
    private HomeNetSpeedFragment openSpeedTab() throws Exception {
        Hawk.put("KEY_SHOW_GUIDE", false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        launchNext();
        FragmentActivity main = (FragmentActivity) launchNext();
        ViewGroup bar = main.findViewById(R.id.navigationBar);
        ViewGroup tabs = (ViewGroup) bar.getChildAt(bar.getChildCount() - 1);
        tabs.getChildAt(texts(tabs, new ArrayList<>()).indexOf("测速")).performClick();
        run(2000);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeNetSpeedFragment) {
                return (HomeNetSpeedFragment) fragment;
            }
        }
        throw new AssertionError("no speed tab");
    }

    @Test
    public void speedTabShowsTheHomeListFromTheServer() throws Exception {
        View tab = openSpeedTab().getView();
        List<String> shown = texts(tab, new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("我的金币 1234", "WiFi安全检测", "看视频领金币", "每日任务")));
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        run(500);
        shown = texts(tab, new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("看视频领金币 +20金币", "看视频赚金币 +20金币")));
    }

    @Test
    public void collectedFlowGoldIsPaidAfterTheVideoIntoTheServerBalance() throws Exception {
        Hawk.put("KEY_FLOW_REWARD_GOLD", 30.0);
        HomeNetSpeedFragment tab = openSpeedTab();
        run(11000);
        TextView reward = tab.getView().findViewById(R.id.flowRewardTv);
        assertEquals("领取流量金币 30", reward.getText().toString());

        reward.performClick();
        run(2000);
        assertEquals(1234 + 30, user.gold);
        assertEquals("领取流量金币 0", ((TextView) tab.getView().findViewById(R.id.flowRewardTv)).getText().toString());

        Hawk.put("KEY_FLOW_REWARD_GOLD", 500.0);
        run(11000);
        tab.getView().findViewById(R.id.flowRewardTv).performClick();
        run(2000);
        assertEquals("flow gold is capped by the day's limit", 1234 + server.flowMaxGold, user.gold);
    }

    @Test
    public void signalToolRunsBothCheckStagesToTheEnd() throws Exception {
        Robolectric.buildActivity(InnerSplashActivity.class,
                new Intent(app, InnerSplashActivity.class).putExtra(InnerSplashActivity.EXTRA_POSITION, 8)).setup();
        run(500);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SignalActivity.class.getName(), next.getComponent().getClassName());

        SignalActivity signal = Robolectric.buildActivity(SignalActivity.class, next).setup().get();
        run(15000);
        List<String> shown = texts(signal.findViewById(R.id.recyclerView), new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("检测情况", "网络模块  ✓")));
        assertEquals("已完成您的信号检测至100%", ((TextView) signal.findViewById(R.id.wifi_signal_tv)).getText().toString());
        assertEquals(View.VISIBLE, signal.findViewById(R.id.completeTv).getVisibility());
    }

    @Test
    public void toolEntryOpensTheOlderSpeedTestWhichShowsAMeasuredResult() throws Exception {
        System.setProperty("garrilix.speedtest", "http://localhost:" + server.port() + "/speedtest/1048576");
        Robolectric.buildActivity(InnerSplashActivity.class,
                new Intent(app, InnerSplashActivity.class).putExtra(InnerSplashActivity.EXTRA_POSITION, 9)).setup();
        run(500);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NSpeedActivity.class.getName(), next.getComponent().getClassName());

        NSpeedActivity speed = Robolectric.buildActivity(NSpeedActivity.class, next).setup().get();
        speed.findViewById(R.id.start_btn).performClick();
        run(33000);
        String down = ((TextView) speed.findViewById(R.id.download_speed)).getText().toString();
        String up = ((TextView) speed.findViewById(R.id.upload_speed)).getText().toString();
        assertTrue(down, down.matches("\\d+\\.\\d\\d(MB|KB)/s") && Float.parseFloat(down.substring(0, down.length() - 4)) > 0);
        assertTrue(up, up.matches("\\d+\\.\\d\\d(MB|KB)/s") && Float.parseFloat(up.substring(0, up.length() - 4)) > 0);
        assertEquals("网络测速完成", ((TextView) speed.findViewById(R.id.tips)).getText().toString());
        assertEquals(View.VISIBLE, speed.findViewById(R.id.doneLay).getVisibility());
        assertEquals(View.GONE, speed.findViewById(R.id.testLay).getVisibility());
    }
}
