/*
 * Runs DetectActivity against Robolectric's shadow WifiManager: each test fakes a connection to
 * "Cafe" and the nearby scan results, opens the activity, and then steps the main looper until the
 * status line shows the expected verdict. Choreographer frames are paused before each test, so the
 * endless scan animation never moves the clock; all progress comes from waitForStatus's explicit
 * idleFor steps. The check list is read row by row through findViewHolderForAdapterPosition. That
 * call returns null for rows that are not laid out, so every row must fit on the tall h1200dp
 * screen set on the class.
 */
package com.garrilix.wifi.s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.RepairRecordStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DetectActivityTest {
    /**
     * Shared by the connection info and the first scan result, so the scan entry is the connected
     * network. A look-alike keeps the SSID and uses another BSSID.
     */
    private static final String BSSID = "00:11:22:33:44:55";

    /** The scan animation runs for ever; frames must not move the clock on their own. */
    @Before
    public void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** Connected to "Cafe" with the given security; nearby networks are the given scan results. */
    private void connect(String capabilities, ScanResult... others) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf(info).setBSSID(BSSID);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(wifi()).setConnectionInfo(info);
        List<ScanResult> results = new ArrayList<>(Arrays.asList(others));
        // The connected network is always put first, at -50 dBm on 2412 MHz. Any extra results
        // follow in the order they were passed.
        results.add(0, ShadowScanResult.newInstance("Cafe", BSSID, capabilities, -50, 2412));
        shadowOf(wifi()).setScanResults(results);
        wifi().setWifiEnabled(true);
    }

    private DetectActivity open() {
        return Robolectric.buildActivity(DetectActivity.class).setup().get();
    }

    /** Runs the main looper in 100 ms steps until the status line reads the text (at most 10 s). */
    private static void waitForStatus(DetectActivity activity, String status) {
        // At most 100 steps of 100 ms, so 10 s in all, and the loop stops as soon as the text
        // matches. After a timeout the final assertEquals reports the text that was actually
        // shown.
        for (int i = 0; i < 100 && !status.equals(text(activity.getWindow().getDecorView(), R.id.wifi_detect_tv)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(status, text(activity.getWindow().getDecorView(), R.id.wifi_detect_tv));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The check rows in the list's order, as "name result". */
    private static List<String> rows(DetectActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Throws a NullPointerException if a row has no bound holder, meaning it was not laid
            // out.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(row, R.id.titleTv) + " " + text(row, R.id.stateTv));
        }
        return rows;
    }

    @Test
    public void openNetworkIsUnsafeAndGetsRepaired() throws Exception {
        // "[ESS]" has no WPA or WEP marker, so the network counts as unencrypted. This is the only
        // failing check, and the repair button is offered.
        connect("[ESS]");

        DetectActivity activity = open();

        waitForStatus(activity, "当前WiFi存在安全风险");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resultLay).getVisibility());
        assertEquals(Arrays.asList("WiFi加密检测 未加密", "钓鱼WiFi检测 安全", "IP分配检测 安全"), rows(activity));
        assertTrue(text(activity.getWindow().getDecorView(), R.id.buttonTv).startsWith("一键修复"));

        // The countdown ends the repair, which is recorded and checked again.
        waitForStatus(activity, "WiFi已完成安全修复");
        // The repair is stored per SSID, and the re-check after it shows the encryption row as
        // safe.
        assertTrue(new RepairRecordStore(activity).isRepaired("Cafe"));
        assertEquals(Arrays.asList("WiFi加密检测 安全", "钓鱼WiFi检测 安全", "IP分配检测 安全"), rows(activity));
    }

    @Test
    public void encryptedNetworkIsSafeUnlessALookAlikeIsNear() throws Exception {
        connect("[WPA2-PSK-CCMP][ESS]");
        DetectActivity activity = open();
        waitForStatus(activity, "当前WiFi状态安全");
        assertEquals(Arrays.asList("WiFi加密检测 已加密", "钓鱼WiFi检测 安全", "IP分配检测 安全"), rows(activity));
        // A safe verdict offers no repair, so nothing is recorded for this SSID.
        assertFalse(new RepairRecordStore(activity).isRepaired("Cafe"));
    }

    @Test
    public void lookAlikeNetworkMakesItUnsafe() throws Exception {
        // The same SSID with another BSSID, open and with a stronger signal, is flagged by the
        // phishing check even though the connected network itself is encrypted.
        connect("[WPA2-PSK-CCMP][ESS]", ShadowScanResult.newInstance("Cafe", "66:77:88:99:aa:bb", "[ESS]", -40, 2437));
        DetectActivity activity = open();
        waitForStatus(activity, "当前WiFi存在安全风险");
        assertEquals(Arrays.asList("WiFi加密检测 已加密", "钓鱼WiFi检测 发现同名可疑WiFi", "IP分配检测 安全"), rows(activity));
    }

    @Test
    public void withoutWifiShowsTheNoWifiLayout() {
        // Wi-Fi is off and no connection is set up, so the activity shows its no-WiFi layout. A
        // plain 2 s idle is used because there is no status text to wait for.
        wifi().setWifiEnabled(false);

        DetectActivity activity = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_wifi_lay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wifiLay).getVisibility());
        // The back button's placeholder is dark: it shows on this green header and on the white one of the
        // signal check's no-WiFi page.
        int back = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.detect_back).getPixel(24, 24);
        // The pixel at (24, 24) must be fully opaque with every colour channel below 0x80, which
        // needs the image to be at least 25 by 25 pixels.
        assertTrue(Color.alpha(back) == 255 && Color.red(back) < 0x80 && Color.green(back) < 0x80 && Color.blue(back) < 0x80);
    }
}
