/*
 * Drives the app's start-up flow end to end under Robolectric against a StubServer started fresh
 * for each test: welcome, guide with its agreement dialogs, splash, then the home shell that the
 * server's config picks. Each step asks ServerTestSupport.nextScreen for the intent the last
 * activity started and checks its target class. It then opens that intent through launch, which
 * records the controller in the shared started list so that tearDown can destroy every activity
 * before the server stops. Tests steer and read the server directly: its users keyed by the stored
 * sid, their gold and task counts, and switches such as toMainActivity, homeTab and versionCode.
 */
package com.garrilix.wifi.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.PrefsHelper;
import com.garrilix.wifi.v.sample.MainActivity;
import com.garrilix.wifi.v.sample.WiFiCoolActivity;
import com.garrilix.wifi.v.sample.WiFiMineActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import server.ServerTestSupport;
import server.StubServer;
import unnamed.ServerConfig;
import unnamed.WifiListFragment;
import unnamed.WifiListMarketFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.ServerTestSupport.idle;
import static server.ServerTestSupport.nextScreen;
import static server.ServerTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Static so that the static launch helper can add to it, and cleared in tearDown, so it holds
     * only the current test's controllers. Every activity a test creates must be added here, or it
     * is never destroyed.
     */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        app = ServerTestSupport.prepareApp();
    }

    @After
    public void tearDown() {
        // Activities are destroyed in the order they were started, and all of them before the stub
        // server stops.
        for (ActivityController<? extends Activity> controller : started) {
            controller.destroy();
        }
        started.clear();
        ServerTestSupport.stop(server);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        // The class comes from the intent's explicit component, so an intent without one fails
        // here with a NullPointerException. setup() takes the activity through create, start and
        // resume before idle(0) runs and the controller is handed back.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle(0);
        return controller;
    }

    private static View dialogView(FragmentActivity activity, String tag, int id) {
        // Looks the dialog fragment up by tag and searches its dialog's view tree. A missing tag
        // or a dialog not yet created ends in a NullPointerException, and a fragment of another
        // type ends in a ClassCastException.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id);
    }

    private static List<String> tabNames(Activity activity) {
        List<String> names = new ArrayList<>();
        // Only the navigationBar's last child is walked, and the tab labels the tests compare are
        // the TextView texts found under it, in child order.
        ViewGroup bar = activity.findViewById(R.id.navigationBar);
        collectTexts(bar.getChildAt(bar.getChildCount() - 1), names);
        return names;
    }

    /**
     * Depth first: a TextView (and so also a Button) adds its text and is not searched further, a
     * ViewGroup is searched child by child in index order, and any other view adds nothing.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private GuideActivity openGuide() throws Exception {
        // The welcome controller goes into started as well, so it is destroyed with the rest. The
        // 300 ms idle afterwards gives the guide time to put up its agreement dialog for the
        // caller.
        started.add(Robolectric.buildActivity(WelcomeActivity.class).setup());
        Intent guide = nextScreen(app);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity activity = (GuideActivity) launch(guide).get();
        idle(300);
        return activity;
    }

    @Test
    public void freshStartGoesThroughAgreementAndSplashToTheConfiguredShellWithServerTabs() throws Exception {
        GuideActivity guide = openGuide();
        assertEquals("用户协议与隐私政策", ((TextView) dialogView(guide, "UserAgreementDialog", R.id.agreement_title)).getText().toString());
        dialogView(guide, "UserAgreementDialog", R.id.agreement_confirm).performClick();

        Intent splash = nextScreen(app);
        assertEquals(HomeSplashActivity.class.getName(), splash.getComponent().getClassName());
        // The sid that the app stored after the confirm tap must be a user the stub server knows,
        // which shows that the tap led to a login.
        String sid = PrefsHelper.getInstance(app).getString("sid", "");
        assertTrue(server.users.containsKey(sid));
        // The default is true, so a flag that was never written fails this check.
        assertFalse(Hawk.get("KEY_SHOW_GUIDE", true));

        server.users.get(sid).adTasksDone.add("adPop"); // the header then offers 幸运转盘 and 看视频领金币
        launch(splash);
        Intent home = nextScreen(app);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity shell = (HomeActivity) launch(home).get();
        assertEquals(Arrays.asList("首页", "资讯", "猜成语", "拆红包", "我的"), tabNames(shell));

        // One tap on the header's video task is one claim on the server.
        Thread.sleep(600); // past the header's and the reward video's click throttles
        View page = shell.getSupportFragmentManager().getFragments().get(0).getView();
        // The first fragment in the shell's manager is the page that holds the header tasks, and
        // waitFor polls until its task view has been inflated.
        waitFor(() -> page.findViewById(R.id.task_lay_left_bottom) != null, 100);
        page.findViewById(R.id.task_lay_left_bottom).performClick();
        waitFor(() -> server.users.get(sid).gold > 0, 100);
        // After the first reward arrives, run(1000) gives a possible second claim time to land.
        // getOrDefault turns a missing count into 0, so exactly 1 means one claim and no
        // duplicate.
        ServerTestSupport.run(1000);
        assertEquals(1, (int) server.users.get(sid).taskCounts.getOrDefault("index_video", 0));
    }

    @Test
    public void returningUserWhoseConfigNamesTheToolShellGetsItWithItsTabsAndTheChannelsWifiTab() throws Exception {
        // Server config naming the tool shell, plus KEY_SHOW_GUIDE set to false, so welcome skips
        // the guide and goes straight to the splash.
        server.toMainActivity = 1;
        Hawk.put("KEY_SHOW_GUIDE", false);

        started.add(Robolectric.buildActivity(WelcomeActivity.class).setup());
        Intent splash = nextScreen(app);
        assertEquals(HomeSplashActivity.class.getName(), splash.getComponent().getClassName());
        launch(splash);
        Intent home = nextScreen(app);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        FragmentActivity shell = (FragmentActivity) launch(home).get();
        assertEquals(Arrays.asList("WiFi", "测速", "我的"), tabNames(shell));

        // The build's own channel is a regular one: the WiFi tab with its settings entry.
        ((WifiListFragment) wifiTab(shell)).getView().findViewById(R.id.settingIv).performClick();
        assertEquals(WiFiMineActivity.class.getName(), nextScreen(app).getComponent().getClassName());
        // A market channel gets the market variant.
        AppApplication.umengChannel = "110";
        assertTrue(wifiTab((FragmentActivity) launch(home).get()) instanceof WifiListMarketFragment);
    }

    /**
     * The WiFi tab is taken to be the first fragment in the shell's support fragment manager.
     */
    private static Fragment wifiTab(FragmentActivity shell) {
        return shell.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void decliningTheAgreementTwiceLeavesTheApp() throws Exception {
        GuideActivity guide = openGuide();
        // The first cancel brings up the re-agreement dialog, and idle(0) lets it appear before
        // its own cancel is found by tag. The 3 s idle then gives any delayed start time to
        // happen, so the null next activity and the untouched guide flag show that nothing went
        // on.
        dialogView(guide, "UserAgreementDialog", R.id.agreement_cancel).performClick();
        idle(0);
        dialogView(guide, "UserReAgreementDialog", R.id.re_agreement_cancel).performClick();
        idle(3000);

        assertTrue(guide.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(Hawk.get("KEY_SHOW_GUIDE", true));
    }

    @Test
    public void aGuideClosedAfterLoginRetriesOpensNothingLater() throws Exception {
        GuideActivity guide = openGuide();
        // With the base URL moved off the stub, every login fails. Resetting
        // AppApplication.counter to 0 makes the wait for it to pass 9 cover only this test's
        // attempts.
        ServerConfig.baseUrl = "http://localhost:1/"; // no server: each login fails and is retried
        AppApplication.counter = 0;
        dialogView(guide, "UserAgreementDialog", R.id.agreement_confirm).performClick();
        waitFor(() -> AppApplication.counter > 9, 0);
        // The last controller in started is the guide that openGuide launched. Destroying it and
        // then running 15 s must leave no started activity behind.
        started.remove(started.size() - 1).destroy();
        idle(15000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private ActivityController<? extends Activity> openHomeAsReturningUser() throws Exception {
        // Skips the guide and walks welcome, splash and home. It asserts the home is HomeActivity,
        // so server settings made before this call must still lead there.
        Hawk.put("KEY_SHOW_GUIDE", false);
        started.add(Robolectric.buildActivity(WelcomeActivity.class).setup());
        launch(nextScreen(app));
        ActivityController<? extends Activity> home = launch(nextScreen(app));
        assertTrue(home.get() instanceof HomeActivity);
        return home;
    }

    /** Update dialogs on screen. */
    private static int updateDialogs() {
        // Every AlertDialog that ShadowDialog recorded and that is still showing counts, whatever
        // its content; dismissed ones add nothing.
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown += dialog instanceof AlertDialog && dialog.isShowing() ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void newUserRedPacketIsClaimedThenDoubledOnTheServer() throws Exception {
        server.versionCode = 2;
        // updateChecks counts the server's answers to NetConfig.UPDATE from here on, so the wait
        // further down sees both the start-up check and the one after the packets.
        AtomicInteger updateChecks = ServerTestSupport.countAnswers(server, NetConfig.UPDATE);
        final HomeActivity home = (HomeActivity) openHomeAsReturningUser().get();
        idle(600);
        assertEquals("0.30元", ((TextView) dialogView(home, "NewUserDialog", R.id.red_money)).getText().toString());
        dialogView(home, "NewUserDialog", R.id.red_confirm).performClick();
        final StubServer.User user = server.users.get(PrefsHelper.getInstance(app).getString("sid", ""));
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("DoubleRedPacket") != null, 100);
        // The confirm tap credits 3000 gold, and the double tap must bring the total to 6000, that
        // is, the same 3000 again.
        assertEquals(3000, user.gold);

        dialogView(home, "DoubleRedPacket", R.id.red_confirm).performClick();
        waitFor(() -> user.gold == 6000, 100);
        // The update is checked at start and again after the packets: one dialog offers it.
        waitFor(() -> updateChecks.get() == 2, 100);
        // run(500) after the second check gives its dialog time to show. Exactly one showing then
        // means the two checks did not each open a dialog.
        ServerTestSupport.run(500);
        assertEquals(1, updateDialogs());
    }

    private static TextView notificationText(Notification notification, int id) {
        // Applies the notification's RemoteViews into a throwaway FrameLayout and looks the id up
        // there. It returns null when the current layout has no such view, which the coin wait
        // below relies on.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        return notification.contentView.apply(RuntimeEnvironment.getApplication(), parent).findViewById(id);
    }

    @Test
    public void toolBarNotificationTapLandsOnItsPageAndHighlightsIt() throws Exception {
        server.homeTab = 2; // the net-speed home hands PollingService the flow config
        ActivityController<? extends Activity> home = openHomeAsReturningUser();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is the tool bar. At start its main entry is the highlighted one, in
        // #FF4838.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals(Color.parseColor("#FF4838"), notificationText(notification, R.id.mainTv).getCurrentTextColor());

        FrameLayout parent = new FrameLayout(app);
        // Clicking the cool entry in the applied view sends the tap through the splash with the
        // JumpPage extra, rather than straight to the target page.
        notification.contentView.apply(app, parent).findViewById(R.id.coolLay).performClick();
        Intent tapped = nextScreen(app);
        assertEquals(HomeSplashActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(HomeActivity.JUMP_WIFI_COOL, tapped.getStringExtra("JumpPage"));

        launch(tapped);
        // The splash's next intent is handed to the home that is already running as a new intent.
        // The home then opens WiFiCoolActivity and moves the highlight from mainTv to coolTv, with
        // mainTv turning to #666666.
        home.newIntent(nextScreen(app));
        assertEquals(WiFiCoolActivity.class.getName(), nextScreen(app).getComponent().getClassName());
        Notification after = shadowOf(manager).getNotification(0);
        assertEquals(Color.parseColor("#FF4838"), notificationText(after, R.id.coolTv).getCurrentTextColor());
        assertEquals(Color.parseColor("#666666"), notificationText(after, R.id.mainTv).getCurrentTextColor());

        // Turned off and on again in the settings, the tool bar comes back.
        Switch bar = launch(new Intent(app, UserSettingActivity.class)).get().findViewById(R.id.notificationSwitch);
        // Each idle(1000) lets the switch's change reach the notification: switched off, id 0 is
        // gone; switched on, the bar returns with mainTv highlighted again, not coolTv.
        bar.setChecked(false);
        idle(1000);
        assertNull(shadowOf(manager).getNotification(0));
        bar.setChecked(true);
        idle(1000);
        assertEquals(Color.parseColor("#FF4838"), notificationText(shadowOf(manager).getNotification(0), R.id.mainTv).getCurrentTextColor());

        // The flow config's count brings up the flow-coin notification.
        waitFor(() -> {
            // desc is null while notification 0 still uses the tool-bar layout, so the poll keeps
            // going until the coin layout with its text replaces it.
            TextView desc = notificationText(shadowOf(manager).getNotification(0), R.id.coin_desc);
            return desc != null && "连接网络赚钱中...".equals(desc.getText().toString());
        }, 1000);
        assertEquals("今日已赚 50 金币", notificationText(shadowOf(manager).getNotification(0), R.id.coin_text).getText().toString());
    }
}
