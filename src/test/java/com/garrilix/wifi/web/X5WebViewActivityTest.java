/*
 * Robolectric tests of X5WebViewActivity cover loading the page named in the intent, the progress
 * bar, the GoldEvent reward posted on EventBus once the viewing time has passed, and where links
 * open. The test subscribes itself to the default EventBus around each test, so posted rewards
 * collect in golds. open builds the activity from a URL, title, task, viewing time in seconds and
 * reward position. platformView reaches the android WebView that the X5 view wraps, so its shadow
 * can report loaded URLs and hand back the web clients.
 */
package com.garrilix.wifi.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class X5WebViewActivityTest {
    /**
     * Filled by onGold; it is empty whenever no reward was posted.
     */
    private final List<GoldEvent> golds = new ArrayList<>();

    @Subscribe
    public void onGold(GoldEvent event) {
        golds.add(event);
    }

    @Before
    public void setUp() {
        // The default bus is a process-wide instance, so the test registers before the activity is
        // built and unregisters in tearDown to stop later tests' events reaching it.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private X5WebViewActivity open(int viewTime) {
        // The URL holds an escaped ampersand, which the page load must turn into a plain "&".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5WebViewActivity.class)
                .putExtra("Url", "http://localhost/task?a=1&amp;b=2")
                .putExtra("Title", "看资讯领金币")
                .putExtra("Task", "H5AD")
                .putExtra("ViewTime", viewTime)
                .putExtra("position", GoldEvent.POSITION_WITH_DRAW);
        return Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
    }

    /** The platform view the X5 view draws into. */
    private static android.webkit.WebView platformView(X5WebViewActivity activity) {
        RelativeLayout container = activity.findViewById(R.id.fl_web_view_layout);
        // The X5WebView is the container's first child, and getView returns the platform WebView
        // that Robolectric shadows.
        return (android.webkit.WebView) ((X5WebView) container.getChildAt(0)).getView();
    }

    @Test
    public void loadsTheGivenPageAndGrantsTheGoldAfterTheViewingTime() throws InterruptedException {
        X5WebViewActivity activity = open(1);
        android.webkit.WebView page = platformView(activity);

        assertEquals("看资讯领金币", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("http://localhost/task?a=1&b=2", shadowOf(page).getLastLoadedUrl());
        // Progress below 100 shows on the bar; 100 hides it.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(40, ((ProgressBar) activity.findViewById(R.id.id_progress)).getProgress());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, activity.findViewById(R.id.id_progress).getVisibility());

        // The viewing time runs on the wall clock, so 1 s plus a margin of real time must pass
        // before leaving.
        Thread.sleep(1100);
        activity.findViewById(R.id.btn_back).performClick();
        // 100 ms of looper time lets the posted reward and the finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(1, golds.size());
        assertEquals(GoldEvent.POSITION_WITH_DRAW, golds.get(0).getPosition());
        // The H5AD task is reported with type "ad".
        assertEquals("ad", golds.get(0).getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingBeforeTheViewingTimeGrantsNothing() {
        // The viewing time runs on the wall clock, and the first page under Robolectric takes seconds to build.
        X5WebViewActivity activity = open(600);

        // Closing before the viewing time ends shows a toast naming the 600 seconds, posts no
        // reward, and still finishes.
        activity.findViewById(R.id.closeIv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("需要观看600秒钟才能获取奖励", ShadowToast.getTextOfLatestToast());
        assertTrue(golds.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void handlesPaymentAndDownloadLinksOutsideAndLoadsOtherPagesInPlace() {
        X5WebViewActivity activity = open(0);
        android.webkit.WebView page = platformView(activity);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // A payment-scheme link is claimed and opened outside with ACTION_VIEW on the same URI.
        assertTrue(client.shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=7"));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=7"), pay.getData());

        // An .apk link is claimed and handed to an outside viewer.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://localhost/files/app.apk"));
        assertEquals(Uri.parse("http://localhost/files/app.apk"), shadowOf(activity).getNextStartedActivity().getData());

        // An ordinary http link is also claimed, but it is loaded in the same page view.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://localhost/next"));
        assertEquals("http://localhost/next", shadowOf(page).getLastLoadedUrl());
    }
}
