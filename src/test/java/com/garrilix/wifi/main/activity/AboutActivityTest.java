/*
 * Covers account destruction and the about link. The first test destroys a signed-in account from
 * AboutActivity and checks that the server dropped the user and the stored sid was emptied. It
 * then starts the app again and expects a new user with no gold. The second test has destruction
 * refused for an unknown sid on the settings screen and checks that the sid and the local values
 * stay. The third dispatches the about link while no activity is started and expects nothing to
 * open. Every controller started is kept so tearDown can destroy it before the server stops.
 */
package com.garrilix.wifi.main.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.PrefsHelper;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ServerTestSupport;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.ServerTestSupport.idle;
import static server.ServerTestSupport.nextScreen;
import static server.ServerTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        app = ServerTestSupport.prepareApp();
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : started) {
            controller.destroy();
        }
        ServerTestSupport.stop(server);
    }

    @Test
    public void destroyingTheAccountClearsTheSidSoTheNextStartSignsInAsANewUser() throws Exception {
        StubServer.User user = ServerTestSupport.signIn(server);
        user.gold = 5000;

        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        started.add(about);
        about.get().findViewById(R.id.destroyAccountBtn).performClick();
        Button confirm = ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn);
        // Confirm is disabled when the dialog opens, so seven seconds are idled before the click.
        assertFalse(confirm.isEnabled());
        idle(7000);
        confirm.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.exitBtn) != null, 100);
        // The signed-in user is expected under sid s1, which the server must no longer hold after
        // the destroy.
        assertFalse(server.users.containsKey("s1"));
        idle(7000);
        ShadowDialog.getLatestDialog().findViewById(R.id.exitBtn).performClick();
        // After exit the stored sid is the empty string, not absent; an absent key would return
        // the null default here.
        assertEquals("", PrefsHelper.getInstance(app).getString("sid", null));
        assertTrue(about.get().isFinishing());

        // With the guide off, WelcomeActivity goes straight to HomeSplashActivity, as asserted
        // next. The splash's request then gets a new sid from the server, which is stored and
        // belongs to a fresh user with zero gold.
        Hawk.put("KEY_SHOW_GUIDE", false);
        started.add(Robolectric.buildActivity(WelcomeActivity.class).setup());
        Intent splash = nextScreen(app);
        assertEquals(HomeSplashActivity.class.getName(), splash.getComponent().getClassName());
        started.add(Robolectric.buildActivity(HomeSplashActivity.class, splash).setup());
        waitFor(() -> !PrefsHelper.getInstance(app).getString("sid", "").isEmpty(), 100);
        String sid = PrefsHelper.getInstance(app).getString("sid", "");
        assertNotEquals("s1", sid);
        assertEquals(0, server.users.get(sid).gold);
    }

    @Test
    public void aRefusedDestroyFromTheSettingsKeepsTheSessionAndTheRewards() throws Exception {
        PrefsHelper.getInstance(app).putString("sid", "gone"); // unknown to the server, which answers 401
        // Local values set before the attempt; the test checks that they survive the refused
        // destroy unchanged.
        Hawk.put("KEY_FLOW_COUNT", 7L);
        Hawk.put("KEY_SHOW_GUIDE", false);

        ActivityController<UserSettingActivity> settings = Robolectric.buildActivity(UserSettingActivity.class).setup();
        started.add(settings);
        settings.get().findViewById(R.id.destroyAccountTv).performClick();
        idle(7000);
        ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
        waitFor(() -> "登录已失效，请重新打开应用".equals(ShadowToast.getTextOfLatestToast()), 100);
        assertEquals("gone", PrefsHelper.getInstance(app).getString("sid", null));
        assertEquals(7L, (long) Hawk.get("KEY_FLOW_COUNT", 0L));
        assertFalse(Hawk.get("KEY_SHOW_GUIDE", true));
    }

    @Test
    public void theAboutLinkDispatchedWhileTheAppIsInTheBackgroundOpensNothing() {
        // A started-activity count of zero puts the app in the background as DispatchActivity sees
        // it. Only create is run, and the activity must finish itself without starting anything.
        AppApplication.startedActivityCount = 0;
        Intent intent = new Intent(app, DispatchActivity.class).setAction("DISPATCH_ACTION").putExtra("DISPATCH_TYPE", "about");
        ActivityController<DispatchActivity> dispatch = Robolectric.buildActivity(DispatchActivity.class, intent).create();
        started.add(dispatch);
        assertTrue(dispatch.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
