/*
 * Exercises the speed-test screen under Robolectric, with a stub server as the download target.
 * setUp starts the server, points the garrilix.speedtest system property at its speedtest path and
 * fakes a connected Wi-Fi network named TestNet. The tests click the unit and start buttons,
 * advance time with run, and then check the delay, speed and bandwidth labels, the finished state,
 * and that the chosen unit carries over to a new activity. The other tests cover removing the
 * fragment while a test is running and starting with no network.
 */
package unnamed;

import android.app.Application;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.v.sample.SpeedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.ServerTestSupport.run;

@RunWith(RobolectricTestRunner.class)
public class NetSpeedFragmentTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The URL is built from server.port() after start, so nothing depends on a fixed port. The
        // property is set before any activity is built and cleared in tearDown, so no other test
        // sees it.
        System.setProperty("garrilix.speedtest", "http://localhost:" + server.port() + "/speedtest/1048576");
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Marks an active, connected Wi-Fi network; refusesToStartWithoutNetwork replaces this
        // with null to take the no-network path.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("TestNet");
        // The SSID set here is the text the wifi_name label must show.
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("garrilix.speedtest");
    }

    /**
     * Assumes the view exists and is a TextView; a missing id throws instead of returning null.
     */
    private static String text(SpeedActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void measuresDownloadAndUploadInTheChosenUnitAndKeepsTheUnit() throws Exception {
        SpeedActivity activity = Robolectric.buildActivity(SpeedActivity.class).setup().get();
        assertEquals("TestNet", text(activity, R.id.wifi_name));
        activity.findViewById(R.id.unit_mb).performClick();
        activity.findViewById(R.id.start_btn).performClick();
        // Advances twelve seconds of simulated time so that the labels checked below have been
        // filled.
        run(12000);

        assertTrue(text(activity, R.id.net_delay).matches("\\d+ms"));
        String down = text(activity, R.id.download_speed);
        String up = text(activity, R.id.upload_speed);
        // The last four characters are the unit and "/s", so "12.34MB/s" leaves "12.34". The
        // parsed number must be positive, not just well formed.
        assertTrue(down, down.matches("\\d+\\.\\d\\d(MB|KB)/s") && Float.parseFloat(down.substring(0, down.length() - 4)) > 0);
        assertTrue(up, up.matches("\\d+\\.\\d\\d(MB|KB)/s") && Float.parseFloat(up.substring(0, up.length() - 4)) > 0);
        // The bandwidth label must hold a whole number inside its fixed wording.
        assertTrue(text(activity, R.id.daikuan).matches("相当于\\d+M宽带"));
        assertEquals("网络测速完成", text(activity, R.id.tips));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.doneLay).getVisibility());

        // A second activity built from scratch shows unit_mb in the highlight colour and unit_mbps
        // in white, so the unit chosen earlier outlives the first activity.
        SpeedActivity again = Robolectric.buildActivity(SpeedActivity.class).setup().get();
        assertEquals(Color.parseColor("#0BD79B"), ((TextView) again.findViewById(R.id.unit_mb)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) again.findViewById(R.id.unit_mbps)).getCurrentTextColor());
    }

    @Test
    public void aTestStartedJustBeforeThePageIsRemovedLeavesItsActivityRunning() throws Exception {
        SpeedActivity activity = Robolectric.buildActivity(SpeedActivity.class).setup().get();
        activity.findViewById(R.id.start_btn).performClick();
        // Removes every NetSpeedFragment right after the start click, while its work is still
        // pending.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NetSpeedFragment) {
                activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            }
        }
        // Seven seconds lets the pending callbacks fire after the removal, and the host activity
        // must still not be finishing afterwards.
        run(7000);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusesToStartWithoutNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // A null active network means no connection, for this test only.
        shadowOf(cm).setActiveNetworkInfo(null);
        SpeedActivity activity = Robolectric.buildActivity(SpeedActivity.class).setup().get();
        activity.findViewById(R.id.start_btn).performClick();
        // Idles the main looper for five seconds so any delayed work has had time to run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("请先链接网络，再测速", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_btn).getVisibility());
        // The speed stays at its placeholder because no measurement started.
        assertEquals("--/s", text(activity, R.id.download_speed));
    }
}
