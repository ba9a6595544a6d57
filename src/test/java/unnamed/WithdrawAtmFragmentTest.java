/*
 * Robolectric tests of the withdraw page in AtmWithDrawActivity against a stub server whose user
 * record the tests set and read back: gold, WeChat binding, phone and withdrawals. openTiers
 * builds the activity and waits for the six tiers, and tap clicks a tier then drains the main
 * looper so dialogs and toasts exist before assertions. Each test sets the user's gold before
 * opening the page. tearDown destroys the activity, stops the server and clears the property set
 * in setUp.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.main.activity.AtmWithDrawActivity;
import com.garrilix.wifi.web.X5WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerTestSupport;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.ServerTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class WithdrawAtmFragmentTest {
    private StubServer server;
    private StubServer.User user;
    private ActivityController<AtmWithDrawActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        // The WeChat property is aimed at the stub server's port; tearDown clears it so it does
        // not carry over to other tests in the same JVM.
        System.setProperty("garrilix.wechat", "http://localhost:" + server.port());
        user = ServerTestSupport.signIn(server);
    }

    @After
    public void tearDown() {
        controller.destroy();
        ServerTestSupport.stop(server);
        System.clearProperty("garrilix.wechat");
    }

    /** Opens the withdraw page and waits for the tiers the server offers. */
    private GridView openTiers() throws Exception {
        controller = Robolectric.buildActivity(AtmWithDrawActivity.class).setup();
        final GridView grid = controller.get().findViewById(R.id.withdrawGv);
        // Six tiers are expected; the taps below use positions 0 to 5.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6, 0);
        return grid;
    }

    private static void tap(GridView grid, int position) {
        // performItemClick needs a row view, so the adapter builds a fresh one for that position;
        // the id passed equals the position.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // Running the posted main-looper work shows any dialog or toast before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    public void withdrawWithinTheBalanceAfterBindingWechatLowersItAndASecondOneThatDayIsRefused() throws Exception {
        // 60000 gold: tier 0 costs 3000 here, as the balance later drops to 57000 and the success
        // dialog shows 0.30.
        user.gold = 60000;
        GridView grid = openTiers();
        assertEquals("60000", ((TextView) controller.get().findViewById(R.id.goldCountTv)).getText().toString());

        // With no WeChat binding the first tap shows the bind dialog; three_bei_btn performs the
        // binding, after which the stub user has a default nickname.
        tap(grid, 0);
        assertEquals("绑定微信", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.three_bei_btn).performClick();
        waitFor(() -> "绑定成功！".equals(ShadowToast.getTextOfLatestToast()), 0);
        assertTrue(user.wxNick.startsWith("微信用户"));

        // The same tier tapped again withdraws; the success dialog is a child of the content
        // fragment under the tag AtmWithDrawFragment.
        tap(grid, 0);
        final DialogFragment[] success = new DialogFragment[1];
        waitFor(() -> (success[0] = (DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.content).getChildFragmentManager().findFragmentByTag("AtmWithDrawFragment")) != null, 0);
        assertEquals(57000, user.gold);
        Dialog dialog = success[0].getDialog();
        assertEquals("0.30元", ((TextView) dialog.findViewById(R.id.successMoneyTv)).getText().toString());

        // A second withdrawal the same day, here at tier 3, is refused: gold stays 57000 and one
        // withdrawal is recorded.
        tap(grid, 3);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null
                && dialogMessage().startsWith("您今日已经提现过一次"), 0);
        assertEquals(57000, user.gold);
        assertEquals(1, user.withdrawals.size());

        // The first h5 task opens X5WebViewActivity with the stub server's task-h5news page as its
        // Url extra.
        GridView tasks = controller.get().findViewById(R.id.h5AdGv);
        View task = tasks.getAdapter().getView(0, null, tasks);
        assertEquals("去看看", ((TextView) task.findViewById(R.id.adBtnTv)).getText().toString());
        task.findViewById(R.id.adBtnTv).performClick();
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost:" + server.port() + "/page/task-h5news", page.getStringExtra("Url"));
        controller.pause().saveInstanceState(new Bundle()).stop(); // behind the task's page
        EventBus.getDefault().post(new GoldEvent(true, "ad", GoldEvent.POSITION_WITH_DRAW_ATM, "")); // the page, viewed long enough
        // The reward is credited to the user while the activity is still stopped.
        waitFor(() -> user.gold == 57000 + server.adTaskGold, 0);

        // Back on the page: the gold dialog, the new balance and the task done.
        controller.restart().resume();
        waitFor(() -> String.valueOf(57000 + server.adTaskGold).equals(((TextView) controller.get().findViewById(R.id.goldCountTv)).getText().toString()), 0);
        Fragment atm = controller.get().getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(atm.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ShowGoldDialogFragment && ((DialogFragment) f).getDialog().isShowing()));
        assertEquals("已领取", ((TextView) tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.adBtnTv)).getText().toString());
    }

    @Test
    public void withdrawAboveTheBalanceIsRefused() throws Exception {
        // 3000 gold is below tier 5's cost, so the low-balance message appears and neither gold
        // nor withdrawals change.
        user.gold = 3000;
        tap(openTiers(), 5);
        assertEquals("提交失败，余额不足", dialogMessage());
        assertEquals(3000, user.gold);
        assertTrue(user.withdrawals.isEmpty());
    }

    @Test
    public void thePageBuiltAgainWhileTheFragmentLivesStillWorks() throws Exception {
        user.gold = 3000;
        openTiers();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        Fragment atm = fm.findFragmentById(R.id.content);
        fm.beginTransaction().detach(atm).commitNow(); // its view goes, as in a pager or back stack
        fm.beginTransaction().attach(atm).commitNow();
        // The grid is looked up again because attach inflates a new view; a reference taken before
        // the detach belongs to the old one.
        final GridView grid = controller.get().findViewById(R.id.withdrawGv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6, 0);
        tap(grid, 5);
        assertEquals("提交失败，余额不足", dialogMessage());
    }

    /**
     * A tier counts as locked while its bottomTipTv is visible.
     */
    private static boolean locked(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.bottomTipTv).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theVideoTierUnlocksAfterItsVideo() throws Exception {
        user.gold = 60000;
        final GridView grid = openTiers();
        assertTrue(locked(grid, 1));

        Thread.sleep(600); // past the reward video's click throttle
        tap(grid, 1);
        // lockTv in the tier's dialog plays the video; the wait ends on the success toast with
        // tier 1 no longer locked.
        ShadowDialog.getLatestDialog().findViewById(R.id.lockTv).performClick();
        waitFor(() -> "恭喜认证成功，请继续提现！".equals(ShadowToast.getTextOfLatestToast()) && !locked(grid, 1), 0);
    }

    @Test
    public void theTierAskingForAPhoneOpensAfterTheOneKeySignIn() throws Exception {
        user.gold = 60000;
        // WeChat is bound already, so tier 2 goes to its phone step; the one-key sign-in fills
        // user.phone and makes no withdrawal.
        user.wxOpenid = "o1";
        user.wxNick = "微信用户";
        tap(openTiers(), 2);
        waitFor(() -> user.phone != null && "恭喜认证成功，请继续提现！".equals(ShadowToast.getTextOfLatestToast()), 0);
        assertTrue(user.withdrawals.isEmpty());
    }
}
