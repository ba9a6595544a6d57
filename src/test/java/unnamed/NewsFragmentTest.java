/*
 * Tests the news tab of the home screen and the reading-reward float drawn over it, with a stub
 * server serving the feed, the articles and the gold. setUp pauses frame callbacks and signs into
 * the server. It then builds the welcome, splash and home activities in turn, each from the intent
 * the previous one started, selects the news tab and waits for its ListView adapter. open and
 * leave move between the home and an article's web page in lifecycle order. The tests check the
 * ring's progress, the user's gold, the result and gift dialogs, and that the float is removed
 * when the first tab is chosen while the ring slides.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.HomeSplashActivity;
import com.garrilix.wifi.main.activity.WelcomeActivity;
import com.garrilix.wifi.view.CustomCircleProgressBar;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.next.easynavigation.view.EasyNavigationBar;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.ServerTestSupport;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.ServerTestSupport.idle;
import static server.ServerTestSupport.nextScreen;
import static server.ServerTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    private StubServer server;
    private StubServer.User user;
    private Application app;
    private ActivityController<HomeActivity> home;
    private ListView list;
    private ActivityController<X5WebViewActivity> page;

    /** The gift's animations loop: frames must not move the clock on their own. Opens the news tab of the home. */
    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        server = ServerTestSupport.start();
        user = ServerTestSupport.signIn(server);
        app = ServerTestSupport.prepareApp();
        // Stored before WelcomeActivity is built, so the first screen already reads it.
        Hawk.put("KEY_SHOW_GUIDE", false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Robolectric.buildActivity(HomeSplashActivity.class, nextScreen(app)).setup();
        // Each screen is built from the intent its predecessor started, so the order welcome,
        // splash, home cannot change.
        home = Robolectric.buildActivity(HomeActivity.class, nextScreen(app)).setup();
        EasyNavigationBar bar = home.get().findViewById(R.id.navigationBar);
        bar.selectTab(1, false); // 资讯 is the second tab, after 首页
        // The NewsFragment's root view is the ListView itself; list stays null if no NewsFragment
        // is found.
        for (Fragment fragment : home.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsFragment) {
                list = (ListView) fragment.getView();
            }
        }
        waitFor(() -> list.getAdapter() != null, 100);
    }

    @After
    public void tearDown() {
        // The home is paused and stopped before it is destroyed, following the normal lifecycle
        // order.
        home.pause().stop().destroy();
        ServerTestSupport.stop(server);
    }

    /** The reading-reward float over the home screen, or null once it is removed. */
    private View rewardFloat() {
        // The float is a window added through the window manager, not a view of the activity. It
        // is found among the shadow's views by the progressbar inside it.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(home.get().getWindowManager())).getViews()) {
            if (view.findViewById(R.id.progressbar) != null) {
                return view;
            }
        }
        return null;
    }

    private DialogFragment resultDialog() {
        // Null until a dialog is added under the tag ResultDialog; callers also check getDialog
        // before reading it.
        return (DialogFragment) home.get().getSupportFragmentManager().findFragmentByTag("ResultDialog");
    }

    private static int progress(View rewardFloat) {
        return ((CustomCircleProgressBar) rewardFloat.findViewById(R.id.progressbar)).getProgress();
    }

    /** Opens article i of the feed on its page. */
    private void open(int i) {
        // Clicking item i makes the list start the web page. The started intent is taken, and its
        // Url extra must point at the stub's article path.
        list.performItemClick(null, i, i);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent.getStringExtra("Url").startsWith("http://localhost:" + server.port() + "/article/"));
        // The home is paused and stopped before the article activity is built, as when one
        // activity covers another.
        home.pause().stop();
        page = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup();
    }

    /** Goes back from the article's page to the news tab. */
    private void leave() {
        page.get().findViewById(R.id.btn_back).performClick();
        // The page is torn down before the home restarts and resumes, and the idle then runs
        // whatever the return posted.
        page.pause().stop().destroy();
        home.restart().resume();
        idle(100);
    }

    @Test
    public void readArticlesFillTheRingAndArePaidOneLeftAtOnceIsNot() throws Exception {
        // The first item's text is checked, which shows that the feed came from the stub.
        assertEquals("资讯 1", list.getAdapter().getItem(0));
        View ring = rewardFloat();
        // This article is left without running any time on its page, and the ring stays at 0.
        open(0);
        leave();
        assertEquals(0, progress(ring));

        for (int n = 1; n <= 5; n++) {
            open(n);
            // Eight seconds run on the page before leaving, unlike the first article.
            ServerTestSupport.run(8000);
            leave();
            // Each paid article adds server.dpGold to the gold and 6 to the progress, so after n
            // articles both are n times those; at n = 5 the ring reads 30.
            final int paid = n * server.dpGold, steps = n * 6;
            waitFor(() -> user.gold == paid && progress(ring) == steps, 100);
            if (n == 1) {
                waitFor(() -> resultDialog() != null && resultDialog().getDialog() != null, 100);
                assertEquals("+30", ((TextView) resultDialog().getDialog().findViewById(R.id.coin_tv)).getText().toString());
            }
        }
        // Five articles (red_need_news_num) fill the ring and show the gift; a tap opens it, its confirm plays the
        // video that ends the round, and the float starts the next one at 0.
        assertEquals(View.VISIBLE, ring.findViewById(R.id.animation_view).getVisibility());
        // Tapping the full ring opens the gift dialog tagged RewardDialog, and its animation view
        // is the confirm.
        ring.performClick();
        idle(100);
        DialogFragment gift = (DialogFragment) home.get().getSupportFragmentManager().findFragmentByTag("RewardDialog");
        gift.getDialog().findViewById(R.id.animation).performClick();
        idle(500);
        assertEquals(0, progress(ring));
        assertEquals(View.GONE, ring.findViewById(R.id.animation_view).getVisibility());
        open(6);
        ServerTestSupport.run(8000);
        leave();
        waitFor(() -> progress(ring) == 6, 100);
        // The same float view is still in the window after the round ends, not a new one.
        assertEquals(ring, rewardFloat());
    }

    @Test
    public void theRingLeftForAnotherTabWhileItSlidesToTheEdgeIsGone() throws Exception {
        View ring = rewardFloat();
        // A drag from x 100 to x 200 followed by a release starts the ring's slide to the edge.
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 300, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 300, 0));
        Thread.sleep(50); // released: the ring slides to the edge
        ((EasyNavigationBar) home.get().findViewById(R.id.navigationBar)).selectTab(0, false); // 首页
        idle(100);
        // Choosing the first tab while the ring slides removes the float window entirely.
        assertNull(rewardFloat());
    }
}
