package com.garrilix.wifi.main.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.garrilix.wifi.R;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.utils.PrefsHelper;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;
import unnamed.AppConfig2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppConfig2.baseUrl = "http://localhost:" + server.port() + "/";
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PollingService.class),
                Robolectric.setupService(PollingService.class).onBind(null));
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : started) {
            controller.destroy();
        }
        server.stop();
        AppConfig2.baseUrl = null;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(100);
        }
    }

    private Intent nextScreen() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle(100);
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        throw new AssertionError("no screen started");
    }

    @Test
    public void destroyingTheAccountClearsTheSidSoTheNextStartSignsInAsANewUser() throws Exception {
        StubServer.User user = new StubServer.User();
        user.sid = "s1";
        user.gold = 5000;
        server.users.put(user.sid, user);
        PrefsHelper.getInstance(app).putString("sid", user.sid);

        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        started.add(about);
        about.get().findViewById(R.id.destroyAccountBtn).performClick();
        Button confirm = ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn);
        assertFalse(confirm.isEnabled());
        idle(7000);
        confirm.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.exitBtn) != null);
        assertFalse(server.users.containsKey("s1"));
        idle(7000);
        ShadowDialog.getLatestDialog().findViewById(R.id.exitBtn).performClick();
        assertEquals("", PrefsHelper.getInstance(app).getString("sid", null));
        assertTrue(about.get().isFinishing());

        Hawk.put("KEY_SHOW_GUIDE", false);
        started.add(Robolectric.buildActivity(WelcomeActivity.class).setup());
        Intent splash = nextScreen();
        assertEquals(HomeSplashActivity.class.getName(), splash.getComponent().getClassName());
        started.add(Robolectric.buildActivity(HomeSplashActivity.class, splash).setup());
        waitUntil(() -> !PrefsHelper.getInstance(app).getString("sid", "").isEmpty());
        String sid = PrefsHelper.getInstance(app).getString("sid", "");
        assertNotEquals("s1", sid);
        assertEquals(0, server.users.get(sid).gold);
    }
}
