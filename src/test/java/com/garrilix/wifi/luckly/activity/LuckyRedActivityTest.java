/*
 * Checks that LuckyRedActivity stops its repeating card highlight once destroyed. With a signed-in
 * user, three seconds run with the page open. The activity is then paused, stopped and destroyed,
 * and three more seconds run. The main looper must then have no task scheduled, so any callback
 * the page left posted fails the test.
 */
package com.garrilix.wifi.luckly.activity;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.ServerTestSupport;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LuckyRedActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        ServerTestSupport.signIn(server);
    }

    @After
    public void tearDown() {
        ServerTestSupport.stop(server);
    }

    @Test
    public void leavingThePageEndsTheCardsHighlight() throws Exception {
        ActivityController<LuckyRedActivity> controller = Robolectric.buildActivity(LuckyRedActivity.class).setup();
        ServerTestSupport.run(3000); // the cards take turns
        controller.pause().stop().destroy();
        ServerTestSupport.run(3000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
