/*
 * Drives the app from WelcomeActivity into the tool shell's speed-test tab, with the stub server
 * and a faked connected Wi-Fi network named HomeNet. launchNext pops each intent the app starts
 * and builds that activity by hand, keeping its controller in started so tearDown can destroy it.
 * The tests cover the tab's server-fed list and header gold, flow gold capped by the server, and
 * which tab a Wi-Fi connect failure belongs to. They also cover a free-unlock video that ends with
 * no network chosen, and a connect timeout that fires after the screen is gone. Two more tests
 * start tool screens through InnerSplashActivity by position. One of them also points the older
 * speed test at the stub server through a system property.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.DialogFragment;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.main.activity.WelcomeActivity;
import com.garrilix.wifi.s.activity.NSpeedActivity;
import com.garrilix.wifi.s.activity.SignalActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.ServerTestSupport.run;
import static server.ServerTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class HomeNetSpeedTest {
    private StubServer server;
    private Application app;
    private StubServer.User user;
    /**
     * Every activity built by launchNext is added here so tearDown can destroy it.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        // Set so that the config the app fetches leads to the tool shell, which openSpeedTab
        // relies on.
        server.toMainActivity = 1;
        HomeActivity.dialogShowing = 0; // as at a process start: an earlier test may have left a dialog's mark
        app = ServerTestSupport.prepareApp();
        // The fixed session id is passed on to ServerTestSupport.signIn.
        user = ServerTestSupport.signIn(server, "home-sid");
        user.gold = 1234;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // A connected TYPE_WIFI network, with the SSID set below, is what the tabs see as the
        // current connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    @After
    public void tearDown() {
        // Screens left alive would keep their tabs subscribed to the next test's events.
        for (ActivityController<? extends Activity> controller : started) {
            controller.destroy();
        }
        ServerTestSupport.stop(server);
        // Removes the speed-test address so it cannot leak into a later test in the same JVM.
        System.clearProperty("garrilix.speedtest");
    }

    /**
     * Walks the tree depth first in child order and collects only TextViews that are shown; a
     * hidden TextView adds nothing, and a TextView is never searched as a group. indexOf on the
     * result maps to a child index only when every child adds exactly one text.
     */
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

    private static ScanResult scan(String ssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // The BSSID comes from the signal level, so -50 gives ":32" and -60 gives ":3c"; two
        // results with the same level would share a BSSID.
        result.BSSID = "02:00:00:00:00:" + Integer.toHexString(-level);
        // WPA2-PSK makes each network count as secured, so connecting to an unsaved one asks for a
        // password.
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        result.level = level;
        return result;
    }

    private static void tapRow(HomeNetSpeedFragment tab, String ssid) {
        // Matches on prefix and does not stop at the first hit, so every touchable label that
        // starts with ssid is clicked.
        for (View row : tab.getView().getTouchables()) {
            if (row instanceof TextView && ((TextView) row).getText().toString().startsWith(ssid)) {
                row.performClick();
            }
        }
    }

    /** Runs the main looper until the app starts its next screen, and starts that. */
    @SuppressWarnings("unchecked")
    private Activity launchNext() throws Exception {
        Intent[] next = new Intent[1];
        // Intents without a component are popped and dropped while waiting; only one naming a
        // class ends the wait.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent() != null, 100);
        // The class is loaded by name so any screen the app chooses can be built through
        // Robolectric.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        started.add(Robolectric.buildActivity(type, next[0]).setup());
        return started.get(started.size() - 1).get();
    }

    /** A returning user whose config names the tool shell, on its speed-test tab. */
    private HomeNetSpeedFragment openSpeedTab() throws Exception {
        // With the guide marked as seen, the welcome screen takes the returning user's path.
        Hawk.put("KEY_SHOW_GUIDE", false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The first screen launched is only passed through; the second is the tool shell that
        // holds the tabs.
        launchNext();
        FragmentActivity main = (FragmentActivity) launchNext();
        ViewGroup bar = main.findViewById(R.id.navigationBar);
        // The tab buttons sit in the last child of the navigation bar.
        ViewGroup tabs = (ViewGroup) bar.getChildAt(bar.getChildCount() - 1);
        // The position of "测速" among the tabs' texts picks the child to click, which assumes one
        // text per tab.
        tabs.getChildAt(texts(tabs, new ArrayList<>()).indexOf("测速")).performClick();
        run(2000);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeNetSpeedFragment) {
                return (HomeNetSpeedFragment) fragment;
            }
        }
        throw new AssertionError("no speed tab");
    }

    /** Opens the speed tab connected to "Office", with "HomeNet" saved and both in range. */
    private HomeNetSpeedFragment openSpeedTabOnOfficeWithHomeSaved(WifiManager wifi) throws Exception {
        WifiConfiguration home = new WifiConfiguration();
        // Configured SSIDs and keys are quoted, as WifiConfiguration expects for plain names.
        home.SSID = "\"HomeNet\"";
        home.preSharedKey = "\"homepass\"";
        wifi.addNetwork(home);
        // HomeNet is stronger (-50) than Office (-60), and both are in range.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("HomeNet", -50), scan("Office", -60)));
        HomeNetSpeedFragment tab = openSpeedTab();
        WifiInfo office = ShadowWifiInfo.newInstance();
        // The connection is switched to Office only after the tab is open, so HomeNet stays saved
        // but is no longer connected.
        shadowOf(office).setSSID("Office");
        shadowOf(wifi).setConnectionInfo(office);
        return tab;
    }

    @Test
    public void speedTabShowsTheHomeListFromTheServer() throws Exception {
        HomeNetSpeedFragment fragment = openSpeedTab();
        DialogFragment sign = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("UserSignInDialogFragment");
        // The sign-in popup is expected because the user has not signed in today on the server.
        assertTrue("the sign-in popup shows while today is not signed", sign != null && sign.getDialog().isShowing());
        View tab = fragment.getView();
        List<String> shown = texts(tab, new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("我的金币 1234", "WiFi安全检测", "看视频领金币", "每日任务")));

        // A gold change elsewhere makes the header read the stored balance again: the loaded one.
        EventBus.getDefault().post(new GoldUpdateEvent());
        run(100);
        assertTrue(texts(tab, new ArrayList<>()).contains("我的金币 1234"));

        // The header's video task is paid after its reward video, with no instant gold dialog.
        ViewGroup headerTasks = tab.findViewById(R.id.tasksLay);
        headerTasks.getChildAt(texts(headerTasks, new ArrayList<>()).indexOf("看视频领金币")).performClick();
        // The video task pays 10 on the server.
        waitFor(() -> user.gold == 1234 + 10, 50);
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            assertFalse(String.valueOf(child), child instanceof GoldDialogFragment);
        }
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        // Scrolling to the last item makes the list bind its task rows at the end, so their texts
        // can be read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        run(500);
        shown = texts(tab, new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("看视频领金币 +20金币", "看视频赚金币 +20金币")));
    }

    @Test
    public void collectedFlowGoldIsPaidAfterTheVideoIntoTheServerBalance() throws Exception {
        // A stored amount of 30 is what the tab should offer after its periodic refresh.
        Hawk.put("KEY_FLOW_REWARD_GOLD", 30.0);
        HomeNetSpeedFragment tab = openSpeedTab();
        run(11000);
        TextView reward = tab.getView().findViewById(R.id.flowRewardTv);
        assertEquals("领取流量金币 30", reward.getText().toString());

        reward.performClick();
        run(2000);
        // The 30 gold reaches the server's balance, and the local amount resets to 0.
        assertEquals(1234 + 30, user.gold);
        assertEquals("领取流量金币 0", ((TextView) tab.getView().findViewById(R.id.flowRewardTv)).getText().toString());

        // 500 exceeds the server's flowMaxGold, so the balance may only grow by that limit.
        Hawk.put("KEY_FLOW_REWARD_GOLD", 500.0);
        run(11000);
        tab.getView().findViewById(R.id.flowRewardTv).performClick();
        run(2000);
        assertEquals("flow gold is capped by the day's limit", 1234 + server.flowMaxGold, user.gold);
    }

    @Test
    public void aWrongWifiPasswordFailsOnlyTheConnectOfTheTabThatStartedIt() throws Exception {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        HomeNetSpeedFragment tab = openSpeedTabOnOfficeWithHomeSaved(wifi);
        // A DISCONNECTED state carrying ERROR_AUTHENTICATING is how the app learns that a password
        // was wrong.
        Intent wrongPassword = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.DISCONNECTED)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING);

        // A connect started on the WiFi tab fails: the speed-test tab started none and is left out.
        app.sendBroadcast(wrongPassword);
        run(500);
        // The saved network must still be configured, so a failure this tab did not start must not
        // remove it.
        assertEquals("\"HomeNet\"", wifi.getConfiguredNetworks().get(0).SSID);

        // A connect of its own ended by its timeout shows 连接失败; once closed, a WiFi-tab failure leaves it closed.
        tapRow(tab, "HomeNet");
        // Runs well past the connect attempt's timeout, so the attempt ends in the fail dialog.
        run(16000);
        // The fail dialog is added under the fragment's class name as its tag.
        FreeFailDialog failDialog = (FreeFailDialog) tab.getChildFragmentManager().findFragmentByTag("HomeNetSpeedFragment");
        failDialog.getView().findViewById(R.id.closeIv).performClick();
        app.sendBroadcast(wrongPassword);
        run(500);
        assertFalse(failDialog.isShowing());

        // A connect started from the speed-test tab's own list fails there.
        tapRow(tab, "Office");
        // The password form is the latest dialog; its root view holds both the field and the
        // confirm button.
        View form = ShadowDialog.getLatestDialog().findViewById(R.id.pwEditText).getRootView();
        ((EditText) form.findViewById(R.id.pwEditText)).setText("wrongpass");
        form.findViewById(R.id.sureTv).performClick();
        app.sendBroadcast(wrongPassword);
        run(500);
        // Checks the first WifiConnStateDialog found: its third step row must show the password
        // check failed; if there is none, the test fails.
        for (Fragment steps : tab.getChildFragmentManager().getFragments()) {
            if (steps instanceof WifiConnStateDialog) {
                ViewGroup stateLay = steps.getView().findViewById(R.id.stateLay);
                assertEquals("✗ 验证密码", ((TextView) stateLay.getChildAt(2)).getText().toString());
                return;
            }
        }
        throw new AssertionError("no step dialog");
    }

    @Test
    public void aFreeUnlockVideoEndingWithNoNetworkChosenShowsTheFailDialog() throws Exception {
        WifiConfiguration home = new WifiConfiguration();
        // HomeNet is saved without a key, and the video's end is posted with no network chosen on
        // the tab.
        home.SSID = "\"HomeNet\"";
        app.getSystemService(WifiManager.class).addNetwork(home);
        HomeNetSpeedFragment tab = openSpeedTab();
        // A free-unlock continue event with nothing selected must fall through to the fail dialog.
        EventBus.getDefault().post(new TaskContinueEvent(5000, GoldEvent.POSITION_WIFI_FREE_LOCK));
        run(500);
        assertTrue(tab.getChildFragmentManager().findFragmentByTag("HomeNetSpeedFragment") instanceof FreeFailDialog);
    }

    @Test
    public void aConnectTimeoutDueAfterTheScreenIsGoneForgetsNoNetwork() throws Exception {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        HomeNetSpeedFragment tab = openSpeedTabOnOfficeWithHomeSaved(wifi);
        tapRow(tab, "HomeNet");
        // The shell screen, the last one started, is destroyed right after the tap, so the connect
        // timeout falls due with no screen left.
        started.remove(started.size() - 1).destroy();
        run(16000);
        // The timeout must not forget the saved network once its screen is gone.
        assertEquals("\"HomeNet\"", wifi.getConfiguredNetworks().get(0).SSID);
    }

    @Test
    public void signalToolRunsBothCheckStagesToTheEnd() throws Exception {
        Robolectric.buildActivity(InnerSplashActivity.class,
                new Intent(app, InnerSplashActivity.class).putExtra(InnerSplashActivity.EXTRA_POSITION, 8)).setup();
        run(500);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SignalActivity.class.getName(), next.getComponent().getClassName());

        SignalActivity signal = Robolectric.buildActivity(SignalActivity.class, next).setup().get();
        // 15 s of looper time lets both check stages run to their final text.
        run(15000);
        List<String> shown = texts(signal.findViewById(R.id.recyclerView), new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("检测情况", "网络模块  ✓")));
        assertEquals("已完成您的信号检测至100%", ((TextView) signal.findViewById(R.id.wifi_signal_tv)).getText().toString());
        assertEquals(View.VISIBLE, signal.findViewById(R.id.completeTv).getVisibility());
    }

    @Test
    public void toolEntryOpensTheOlderSpeedTestWhichShowsAMeasuredResult() throws Exception {
        // The older speed test reads its target URL from this property; tearDown clears it again.
        System.setProperty("garrilix.speedtest", "http://localhost:" + server.port() + "/speedtest/1048576");
        Robolectric.buildActivity(InnerSplashActivity.class,
                new Intent(app, InnerSplashActivity.class).putExtra(InnerSplashActivity.EXTRA_POSITION, 9)).setup();
        run(500);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NSpeedActivity.class.getName(), next.getComponent().getClassName());

        NSpeedActivity speed = Robolectric.buildActivity(NSpeedActivity.class, next).setup().get();
        speed.findViewById(R.id.start_btn).performClick();
        // 33 s of looper time covers both the download and the upload measurement.
        run(33000);
        String down = ((TextView) speed.findViewById(R.id.download_speed)).getText().toString();
        String up = ((TextView) speed.findViewById(R.id.upload_speed)).getText().toString();
        // The text must be digits with two decimals plus MB/s or KB/s; dropping the last four
        // characters leaves the number, so "1.25MB/s" parses as 1.25 and must be above 0.
        assertTrue(down, down.matches("\\d+\\.\\d\\d(MB|KB)/s") && Float.parseFloat(down.substring(0, down.length() - 4)) > 0);
        assertTrue(up, up.matches("\\d+\\.\\d\\d(MB|KB)/s") && Float.parseFloat(up.substring(0, up.length() - 4)) > 0);
        assertEquals("网络测速完成", ((TextView) speed.findViewById(R.id.tips)).getText().toString());
        assertEquals(View.VISIBLE, speed.findViewById(R.id.doneLay).getVisibility());
        assertEquals(View.GONE, speed.findViewById(R.id.testLay).getVisibility());
    }
}
