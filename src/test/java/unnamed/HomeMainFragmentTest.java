/*
 * Exercises the home page's header row and sign row inside DimensionActivity against the stub
 * server. setUp fixes the server's day, signs a user in, binds the polling service and waits until
 * the list has bound both rows: row 0 is the header with its gold tasks, row 1 the sign-in row.
 * The tests then click those rows and check three things together: the balance the server holds in
 * user.gold, the dialog tagged "BatteryChangeFragment", and toasts. Several taps first sleep 600
 * ms because the views ignore taps that come too soon after the last one. tearDown destroys the
 * activity before stopping the RewardVideoPresenter singleton and the server.
 */
package unnamed;

import android.content.Intent;
import android.os.BatteryManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.main.activity.DimensionActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import server.ServerTestSupport;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static server.ServerTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class HomeMainFragmentTest {
    private StubServer server;
    private StubServer.User user;
    private ActivityController<DimensionActivity> controller;
    private DimensionActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        server.day = LocalDate.of(2024, 3, 1);
        user = ServerTestSupport.signIn(server);
        ServerTestSupport.bindPollingService(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(DimensionActivity.class).setup();
        activity = controller.get();
        // Both rows must be bound, not just counted, because the helpers below read their child
        // views.
        waitFor(() -> list().getAdapter().getItemCount() == 2 && row(0) != null && row(1) != null, 50);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        RewardVideoPresenter.getInstance(activity).stop();
        ServerTestSupport.stop(server);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * Gives null while the position has no bound view holder, so callers wait instead of reading a
     * missing row.
     */
    private View row(int position) {
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        // Returns the row's root view, so callers can look up the children it holds.
        return holder == null ? null : holder.itemView;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private DialogFragment goldDialog() {
        // The gold dialog sits in the child manager of the fragment in R.id.content, not in the
        // activity's own manager.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content)
                .getChildFragmentManager().findFragmentByTag("BatteryChangeFragment");
    }

    private String dialogText(int id) {
        return ((TextView) goldDialog().getDialog().findViewById(id)).getText().toString();
    }

    /** Signs today in from the sign row (the reward video completes at once) and waits for the page to show it. */
    private void signIn(final int balance) throws Exception {
        Thread.sleep(600); // past the reward video's click throttle
        row(1).findViewById(R.id.signBtn).performClick();
        waitFor(() -> user.gold == balance && text(row(1), R.id.signTitleTv).equals("今日已签到"), 50);
    }

    @Test
    public void signingInTwiceOnOneDayPaysOnceAndTheStreakGrowsAcrossDays() throws Exception {
        // Day one of a streak offers 10 gold.
        assertEquals("签到领10金币", text(row(1), R.id.signTitleTv));
        signIn(10);
        assertEquals("+10金币", dialogText(R.id.goldTv));

        // A second tap on the same day gets a toast and leaves the balance at 10.
        row(1).findViewById(R.id.signBtn).performClick();
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
        assertEquals(10, user.gold);

        // Moving the server's day and posting RefreshHomeEvent reloads the page; the streak of 2
        // then offers 20.
        server.day = server.day.plusDays(1);
        EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
        waitFor(() -> text(row(1), R.id.signTitleTv).equals("签到领20金币"), 50);
        signIn(30);
        assertEquals("已连续签到2天", text(row(1), R.id.signHotTv));
    }

    /** Taps the header's limited-gold icon (claimable at once) and waits for the gold dialog's claim to be answered. */
    private void claimLimitedGold() throws Exception {
        Thread.sleep(600); // past the header's 500 ms tap throttle, whose last tap outlives the previous test
        row(0).findViewById(R.id.count_down_img).performClick();
        // && binds tighter than ||, so this waits for either a filled gold dialog or any toast;
        // the daily-limit test relies on the toast branch.
        waitFor(() -> goldDialog() != null && goldDialog().getDialog() != null
                && !dialogText(R.id.goldTv).isEmpty()
                || ShadowToast.getTextOfLatestToast() != null, 50);
    }

    @Test
    public void claimingGoldAndDoublingItAfterTheVideoAddsBothToTheBalance() throws Exception {
        claimLimitedGold();
        View dialog = goldDialog().getDialog().findViewById(R.id.dialogLay);
        // The dialog shows both the amount won and the new total the server returned.
        assertEquals("恭喜获得50金币", text(dialog, R.id.goldTv));
        assertEquals("50", text(dialog, R.id.userGoldTv));
        assertEquals(50, user.gold);

        Thread.sleep(600);
        dialog.findViewById(R.id.doubleBtnIv).performClick();
        // The double after the video adds another 50, so the total reads 100.
        waitFor(() -> "100".equals(text(dialog, R.id.userGoldTv)), 50);
        assertEquals(100, user.gold);
        assertEquals(View.GONE, dialog.findViewById(R.id.doubleBtnIv).getVisibility());
        // Doubling leaves no pending entry in user.doubles, so the same claim cannot be doubled
        // twice.
        assertTrue(user.doubles.isEmpty());
    }

    @Test
    public void goldCollectedWhileChargingIsClaimedAfterTheVideo() throws Exception {
        // A sticky broadcast also reaches receivers that register after it was sent.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        waitFor(() -> text(row(0), R.id.rechargeGoldTv).equals("充电金币 5/100"), 50);

        row(0).findViewById(R.id.battery_bg_lay).performClick();
        waitFor(() -> goldDialog() != null && goldDialog().getDialog() != null, 50);
        assertEquals("+5金币", dialogText(R.id.goldTv));
        assertEquals(5, user.gold);
        // After the 5 are claimed the bar's maximum drops from 100 to 100 − 5 = 95, the part of
        // the day's charging gold still left.
        waitFor(() -> ((ProgressBar) row(0).findViewById(R.id.batteryProgress)).getMax() == 95, 50);
        // With the charger still in, collecting goes on after the claim.
        waitFor(() -> text(row(0), R.id.rechargeGoldTv).equals("充电金币 1/95"), 50);

        // Reaching the day's cap plays the finger guide's animation.
        Hawk.put("KEY_POWER_REWARD_GOLD", 90.0);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        // The finger guide counts as playing once its Lottie composition has loaded.
        waitFor(() -> ((LottieAnimationView) row(0).findViewById(R.id.finger_click_guide_iv)).getComposition() != null, 1000);
        assertEquals("充电金币 95/95", text(row(0), R.id.rechargeGoldTv));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.finger_click_guide_iv).getVisibility());
    }

    @Test
    public void theLuckyRedPacketCountsDownTheServersWaitAndIsClaimedAfterIt() throws Exception {
        // A time one minute ahead makes the page show the red packet's countdown rather than a
        // claimable packet.
        user.sqhbNextAt = System.currentTimeMillis() + 60000;
        EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
        waitFor(() -> row(0).findViewById(R.id.count_down_view_1).getVisibility() == View.VISIBLE, 50);
        // Clearing the wait on the server means the claim after the local countdown is not
        // refused.
        user.sqhbNextAt = 0; // the server's wait is over as well
        waitFor(() -> row(0).findViewById(R.id.count_down_view_1).getVisibility() == View.GONE, 1000);
        Thread.sleep(600); // past the header's tap throttle
        row(0).findViewById(R.id.count_down_lay_1).performClick();
        // The red packet pays 30 gold.
        waitFor(() -> goldDialog() != null && goldDialog().getDialog() != null && user.gold == 30, 50);
    }

    @Test
    public void aTaskPastItsDailyLimitGetsTheServersRefusal() throws Exception {
        // countDay set to today makes the stored count of 6 count as today's, so the server
        // refuses this task.
        user.countDay = server.day;
        user.taskCounts.put("limitSignVideo", 6);
        claimLimitedGold();
        assertEquals("今日任务已全部完成，请明天再来", ShadowToast.getTextOfLatestToast());
        assertEquals(0, user.gold);
        // The refusal must leave no gold dialog behind.
        waitFor(() -> goldDialog() == null, 50);
        assertNull(goldDialog());
    }

    @Test
    public void theHeadersAdPopTaskPaysItsAdTaskGoldOnceAfterTheVideo() throws Exception {
        assertEquals("看视频领100金币", text(row(0), R.id.task_name_left_top));
        Thread.sleep(600); // past the header's and the reward video's click throttles
        row(0).findViewById(R.id.task_lay_left_top).performClick();
        waitFor(() -> goldDialog() != null && goldDialog().getDialog() != null, 50);
        assertEquals("+100金币", dialogText(R.id.goldTv));
        assertEquals(100, user.gold);
        // The server records adPop as done, and the header then offers its next task in that slot.
        assertTrue(user.adTasksDone.contains("adPop"));
        waitFor(() -> text(row(0), R.id.task_name_left_top).equals("幸运转盘"), 50);
    }
}
