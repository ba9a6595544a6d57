/*
 * Robolectric tests that drive WifiListFragment against a stub server and a shadowed WifiManager.
 * setUp grants location, signs in, saves the Home network, feeds five scan results, attaches the
 * fragment to a bare FragmentActivity and waits for three named rows. Each test then changes the
 * shadowed connection info or scan results, sends the system WiFi broadcasts, and waits on the
 * RecyclerView rows, the connection step dialog or child dialog fragments. The row helpers read
 * holders by adapter position, so they only see positions the RecyclerView has laid out. tearDown
 * resets the static AppConfig beans and stops the server, because both outlive a single test.
 */
package unnamed;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ServerTestSupport;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.ServerTestSupport.idle;
import static server.ServerTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class WifiListFragmentTest {
    private StubServer server;
    private Application app;
    private WifiManager wifi;
    /**
     * Network id WifiManager returned for the saved Home configuration;
     * connectedRowOpensTheDetailPage passes it as the connection's id so the connection matches
     * the saved entry.
     */
    private int homeId;
    private WifiListFragment fragment;
    /**
     * The fragment's RecyclerView; every row helper reads through it.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        app = RuntimeEnvironment.getApplication();
        // Granted before the fragment is added, so both location permissions and location being on
        // are already in place when it first reads scan results, which the platform ties to
        // location access.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // The session id wifi-sid is reused in connectedRowOpensTheDetailPage when it loads
        // AppConfig.
        ServerTestSupport.signIn(server, "wifi-sid");
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // SSID and key are stored with their quotes, as WifiConfiguration expects, which is why
        // savedSsids is compared against quoted names.
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        home.preSharedKey = "\"homepass\"";
        homeId = wifi.addNetwork(home);
        // Five results give only three rows: Home appears twice (-50 and -80) and one result has
        // an empty SSID, so the empty name and Home's weaker duplicate yield no row of their own,
        // leaving Home, Cafe and Office.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Cafe", "[ESS]", -70), scan("Home", "[WPA2-PSK-CCMP][ESS]", -50),
                scan("", "[ESS]", -40), scan("Office", "[WPA2-PSK-CCMP][ESS]", -60), scan("Home", "[WPA2-PSK-CCMP][ESS]", -80)));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = WifiListFragment.newInstance();
        // commitNow runs the transaction at once, so getView is not null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = fragment.getView().findViewById(R.id.recyclerView);
        // rowText gives null where a holder is not laid out yet, so requiring no null entries
        // makes sure all three rows are bound before any test reads them.
        waitFor(() -> rows().size() == 3 && !rows().contains(null), 50);
    }

    @After
    public void tearDown() {
        // The chained assignment leaves one new AppConfigBean shared by all three static fields,
        // so no switch loaded in one test leaks into the next.
        AppConfig.config = AppConfig.switchConfig = AppConfig.appSwitch = new AppConfigBean();
        ServerTestSupport.stop(server);
    }

    @Test
    public void scanResultsBecomeSortedRowsWithSavedNetworksAndServerTools() throws Exception {
        // The order matches descending level: Home at -50, Office at -60, Cafe at -70.
        assertEquals(Arrays.asList("Home", "Office", "Cafe"), rows());
        assertEquals("已保存", rowText(0, R.id.tvState));
        // Only the saved Home row shows its state text; Office at row 1 has it gone.
        assertEquals(View.GONE, row(1).findViewById(R.id.tvState).getVisibility());
        GridView grid = fragment.getView().findViewById(R.id.gridView);
        // The tools grid is filled from the server after the fragment starts, so four items are
        // waited for rather than asserted at once.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4, 50);
        assertEquals("立即加速", ((TextView) fragment.getView().findViewById(R.id.toSpeedTv)).getText().toString());
    }

    @Test
    public void wrongPasswordFailsTheStepAndForgetsTheNetwork() throws Exception {
        // Row 1 is Office, secured and not saved, so the click opens the password form.
        row(1).performClick();
        View form = ShadowDialog.getLatestDialog().findViewById(R.id.pwEditText).getRootView();
        ((EditText) form.findViewById(R.id.pwEditText)).setText("wrongpass");
        form.findViewById(R.id.sureTv).performClick();
        // Confirming the form saves Office as a configuration before any connection outcome
        // arrives.
        assertTrue(savedSsids().contains("\"Office\""));
        // -1 is the platform's invalid network id: the connection names Office but points to no
        // saved entry.
        connectionInfo("Office", -1);
        // A DISCONNECTED supplicant state carrying ERROR_AUTHENTICATING is how the platform
        // reports a wrong key; the cast selects the Parcelable overload of putExtra.
        Intent error = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.DISCONNECTED)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING);
        app.sendBroadcast(error);
        // Step 2 is the password check; the wait ends once it takes the failure colour.
        waitFor(() -> step(2) != null && step(2).getCurrentTextColor() == Color.parseColor("#FF322A"), 50);
        assertEquals("✗ 验证密码", step(2).getText().toString());
        // Step 1 keeps the passed colour while step 4 is failed too, and the wrong key removes
        // Office's saved configuration but leaves Home's.
        assertEquals(Color.parseColor("#3FC460"), step(1).getCurrentTextColor());
        assertEquals(Color.parseColor("#FF322A"), step(4).getCurrentTextColor());
        assertFalse(savedSsids().contains("\"Office\""));
        assertTrue(savedSsids().contains("\"Home\""));

        // Entering the password again and closing the step dialog while it connects: the step queued before the
        // close arrives at the closed dialog.
        View steps = step(0).getRootView();
        // actionTv on the step dialog reopens the password form for the same network.
        steps.findViewById(R.id.actionTv).performClick();
        form = ShadowDialog.getLatestDialog().findViewById(R.id.pwEditText).getRootView();
        ((EditText) form.findViewById(R.id.pwEditText)).setText("officepass");
        form.findViewById(R.id.sureTv).performClick();
        // AUTHENTICATING within CONNECTING moves the steps to the password check in progress, with
        // step 0 already ticked.
        NetworkInfo authenticating = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.AUTHENTICATING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, authenticating));
        waitFor(() -> "○ 正在验证密码".equals(step(2).getText().toString()), 0);
        assertEquals("✓ 正在建立连接", step(0).getText().toString());
        steps.findViewById(R.id.closeIv).performClick();
        // Lets the work queued before the close run; step(0) being null shows the closed dialog is
        // not shown again by the late step.
        idle(300);
        assertNull(step(0));
    }

    @Test
    public void connectedRowOpensTheDetailPage() throws Exception {
        // Connection info alone sends nothing, so a CONNECTED broadcast follows, and idle(600)
        // lets it be handled before the scan broadcast rebuilds the rows.
        connectionInfo("Home", homeId);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        idle(600);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        waitFor(() -> "已连接".equals(rowText(0, R.id.tvState)), 50);
        // The header's wifiNameTv follows the connected network too.
        assertEquals("Home", ((TextView) fragment.getView().findViewById(R.id.wifiNameTv)).getText().toString());
        // A click on the connected row starts WiFiDetailActivity with the row's AccessPoint under
        // the extra AccessPoint, instead of any password or step dialog.
        row(0).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(WiFiDetailActivity.class.getName(), detail.getComponent().getClassName());
        AccessPoint point = detail.getParcelableExtra("AccessPoint");
        assertEquals("Home", point.ssid);

        // With free WiFi on, a free row offers its choice only once the agreement was accepted.
        new AppConfig(fragment.getActivity()).loadConfig("wifi-sid");
        waitFor(() -> AppConfig.switchConfig.getFree_wifi_switch() == 1, 50);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        waitFor(() -> row(2).findViewById(R.id.tvStateIv).getVisibility() == View.VISIBLE, 50);
        row(2).performClick();
        idle(0);
        // Before the agreement is accepted the click adds no ReconnectDialog.
        assertFalse(reconnectShown());
        // load is a different AppConfig call from loadConfig; the wait ends when Hawk's
        // KEY_SHOW_GUIDE turns false, after which the same click shows ReconnectDialog.
        new AppConfig(fragment.getActivity()).load("wifi-sid");
        waitFor(() -> !Hawk.get("KEY_SHOW_GUIDE", true), 50);
        row(2).performClick();
        idle(0);
        assertTrue(reconnectShown());
    }

    @Test
    public void aRowReboundFromASavedToAnUnsavedNetworkShowsNoStatusLine() throws Exception {
        // Row 0 is still Home here, saved, so its status line is visible.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.wifiStateTv).getVisibility());
        // Home's row goes to the pool when Home leaves the scan, and is taken by the next new network.
        for (String fresh : Arrays.asList("Shop", "Park")) {
            // Each scan drops Home and brings one network not seen before; waiting for its name
            // makes each scan land before the next one is set.
            shadowOf(wifi).setScanResults(Arrays.asList(scan("Cafe", "[ESS]", -70), scan(fresh, "[ESS]", -50),
                    scan("Office", "[WPA2-PSK-CCMP][ESS]", -60)));
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            waitFor(() -> rows().contains(fresh), 50);
        }
        for (int i = 0; i < 3; i++) {
            // No shown network is saved now, so every status line must be gone; the row's name is
            // the assertion message.
            assertEquals(rows().get(i), View.GONE, row(i).findViewById(R.id.wifiStateTv).getVisibility());
        }
    }

    @Test
    public void aVideoEndingWithNoNetworkChosenShowsTheFailDialogOnBothWifiTabs() throws Exception {
        // The market tab is added without a container under the tag market; idle(1000) lets both
        // tabs finish starting before the event.
        WifiListMarketFragment market = WifiListMarketFragment.newInstance();
        fragment.getFragmentManager().beginTransaction().add(market, "market").commitNow();
        idle(1000);
        // Posted on the default EventBus, the event reaches both tabs, and each must add
        // FreeFailDialog to its own child fragments.
        EventBus.getDefault().post(new TaskContinueEvent(5000, GoldEvent.POSITION_WIFI_LIST));
        idle(0);
        assertTrue(shows(fragment, FreeFailDialog.class));
        assertTrue(shows(market, FreeFailDialog.class));
    }

    @Test
    public void wifiTabsKeepOneWifiReceiverAndReleaseTheirNetworkCallbacks() throws Exception {
        WifiListMarketFragment market = WifiListMarketFragment.newInstance();
        FragmentManager manager = fragment.getFragmentManager();
        manager.beginTransaction().add(market, "market").commitNow();
        // After a WIFI_STATE_ENABLED broadcast both tabs react to, each must still have exactly
        // one WifiStateReceiver of its own among the receivers for scan results.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        idle(600);
        int wifiTab = 0;
        int marketTab = 0;
        for (Object receiver : shadowOf(app).getReceiversForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))) {
            wifiTab += receiver instanceof WifiListFragment.WifiStateReceiver ? 1 : 0;
            marketTab += receiver instanceof WifiListMarketFragment.WifiStateReceiver ? 1 : 0;
        }
        assertEquals(1, wifiTab);
        assertEquals(1, marketTab);
        // Removing both tabs in one commit must leave no ConnectivityManager network callback
        // registered.
        manager.beginTransaction().remove(fragment).remove(market).commitNow();
        assertTrue(shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks().isEmpty());
    }

    /**
     * Searches only the host's direct child fragments, so a dialog shown through another
     * FragmentManager is not found.
     */
    private static boolean shows(Fragment host, Class<?> dialog) {
        for (Fragment child : host.getChildFragmentManager().getFragments()) {
            if (dialog.isInstance(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same search as shows, fixed to the list fragment and ReconnectDialog.
     */
    private boolean reconnectShown() {
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof ReconnectDialog) {
                return true;
            }
        }
        return false;
    }

    private static ScanResult scan(String ssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // The BSSID ends in the hex of -level: -50 gives 32 and -80 gives 50, so the two Home
        // results differ, and results in one test need distinct levels to get distinct BSSIDs.
        result.BSSID = "02:00:00:00:00:" + Integer.toHexString(-level);
        result.capabilities = capabilities;
        result.level = level;
        return result;
    }

    /**
     * Only sets what WifiManager.getConnectionInfo returns; no broadcast is sent, so tests send
     * one afterwards.
     */
    private void connectionInfo(String ssid, int networkId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * SSIDs as stored, still quoted.
     */
    private List<String> savedSsids() {
        List<String> ssids = new ArrayList<>();
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            ssids.add(config.SSID);
        }
        return ssids;
    }

    /** Row i of the connection step dialog, or null while it is not shown. */
    private TextView step(int i) {
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof WifiConnStateDialog && child.getView() != null) {
                LinearLayout steps = child.getView().findViewById(R.id.stateLay);
                // Also null while the dialog has fewer than i+1 rows, which lets waitFor poll
                // before the rows are added.
                return i < steps.getChildCount() ? (TextView) steps.getChildAt(i) : null;
            }
        }
        return null;
    }

    private View row(int position) {
        // Throws NullPointerException when the position has no laid-out holder, unlike rowText,
        // which gives null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        // Counts positions from the adapter, so an unbound position adds null to the list instead
        // of shortening it.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            names.add(rowText(i, R.id.tvName));
        }
        return names;
    }
}
