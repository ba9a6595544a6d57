/*
 * Checks that the network scan lists only the finished entries of the ARP table and marks the
 * gateway as the router. The test reports a connected Wi-Fi network and a DHCP gateway, writes an
 * ARP file and points CengNetFragment's static path at it. It then starts CengNetActivity and
 * advances the paused main looper with idle(). It expects the tips dialog while the scan runs, and
 * the result layout with two rows once the dialog has closed. setUp fixes the timing first: frames
 * are paused and AsyncTask work runs on the calling thread, so the looper's clock is the only
 * thing that moves the screen forward.
 */
package unnamed;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.v.sample.CengNetActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CengNetFragmentTest {
    /**
     * Each test gets a new folder for its ARP file, and JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The icon turns for ever; frames must not move the clock. The scan runs inline. */
    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        // With Runnable::run as the executor, each AsyncTask's background step runs at once on the
        // thread that calls execute, so no worker thread can race the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due within that
     * span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads a row's label; it throws ClassCastException if id names a view that is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheArpTableDevicesAfterTheTipsAndVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A connected TYPE_WIFI network makes the fragment take its Wi-Fi path, which needs the
        // DHCP gateway set just below.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DhcpInfo dhcpInfo = new DhcpInfo();
        // DhcpInfo keeps the first octet in the low byte, so 0xc0 comes first and the gateway
        // equals the ARP file's first row.
        dhcpInfo.gateway = 0x010200c0; // 192.0.2.1
        shadowOf(app.getSystemService(WifiManager.class)).setDhcpInfo(dhcpInfo);
        // The third entry is still resolving (no MAC yet).
        File arp = folder.newFile("arp");
        // The first line is a header that must be skipped; of the three entries, only the two with
        // flag 0x2 and a real MAC should count.
        Files.write(arp.toPath(), Arrays.asList(
                "IP address       HW type     Flags       HW address            Mask     Device",
                "192.0.2.1        0x1         0x2         02:00:00:00:00:01     *        wlan0",
                "192.0.2.23       0x1         0x2         02:00:00:00:00:17     *        wlan0",
                "192.0.2.40       0x1         0x0         00:00:00:00:00:00     *        wlan0"), StandardCharsets.US_ASCII);
        // arpFile is static, so it must be set before the activity is built, and it stays set for
        // any later test in the same JVM.
        CengNetFragment.arpFile = arp.getPath();

        CengNetActivity activity = Robolectric.buildActivity(CengNetActivity.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // 100 ms is enough for the fragment to commit its tips dialog, but well short of the
        // dialog's 1.5 s auto-close.
        idle(100);
        Fragment tips = fragment.getChildFragmentManager().findFragmentByTag("showTipsDialog");
        assertEquals("扫描中", ((TextView) tips.getView().findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.finishLay).getVisibility());

        // The tips close themselves after 1.5 s and the video closes at once.
        for (int waited = 0; activity.findViewById(R.id.finishLay).getVisibility() != View.VISIBLE && waited < 3000; waited += 100) {
            idle(100);
        }
        assertNull(fragment.getChildFragmentManager().findFragmentByTag("showTipsDialog"));
        assertEquals(View.GONE, activity.findViewById(R.id.taskLay).getVisibility());
        // 2 devices: the header line and the unresolved third entry are both dropped.
        assertEquals("发现2台设备", ((TextView) activity.findViewById(R.id.resultTv)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        // Only the gateway's row gets the router suffix; the second row shows its bare IP.
        assertEquals("192.0.2.1（路由器）", text(list.getChildAt(0), R.id.ipTv));
        assertEquals("02:00:00:00:00:01", text(list.getChildAt(0), R.id.macTv));
        assertEquals("192.0.2.23", text(list.getChildAt(1), R.id.ipTv));
        assertEquals("02:00:00:00:00:17", text(list.getChildAt(1), R.id.macTv));
    }
}
