/*
 * Drives the lucky-flop screen under Robolectric against a stub server. Each test starts the
 * server with a fixed day and a single flop payout, signs a user in, builds the activity and waits
 * until the remaining-flips label shows 5. The helpers read a view's text and find a dialog that
 * is showing among the page fragment's children. The tests then click cards and dialog buttons and
 * check the user's gold on the server and the screen's labels.
 */
package unnamed;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.luckly.activity.LuckyFlopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

import server.ServerTestSupport;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static server.ServerTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class LuckyFlopFragmentTest {
    private StubServer server;
    private StubServer.User user;
    private ActivityController<LuckyFlopActivity> controller;
    private LuckyFlopActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        // The day and the payouts are set before sign-in and before the activity is built, so the
        // screen's first requests already see them.
        server.day = LocalDate.of(2024, 3, 1);
        // There is one payout of 66, so the flop dialog, the flipped card and the user's gold all
        // read 66 after the first flop.
        server.flopGold = new int[]{66};
        user = ServerTestSupport.signIn(server);
        controller = Robolectric.buildActivity(LuckyFlopActivity.class).setup();
        activity = controller.get();
        waitFor(() -> "今日剩余翻牌次数：5".equals(text(activity.findViewById(R.id.flopNumTv))), 0);
    }

    @After
    public void tearDown() {
        controller.destroy(); // its page leaves the event bus before the next test
        ServerTestSupport.stop(server);
    }

    /**
     * It takes Object so findViewById results pass straight in, and a missing view gives null
     * instead of a cast failure, so waitFor predicates stay false until the view exists.
     */
    private static String text(Object view) {
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Searches the child fragment manager of the fragment in R.id.content, where the dialogs are
     * added. A fragment whose dialog is still null counts as absent, so callers can poll until it
     * is actually showing.
     */
    private DialogFragment dialog(Class<?> type) {
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void aFlopPaysTheServersAmount() throws Exception {
        ((ViewGroup) activity.findViewById(R.id.flopCardsLay)).getChildAt(2).performClick();
        waitFor(() -> dialog(FlopDialogFragment.class) != null, 0);
        assertEquals("恭喜翻到66金币", text(dialog(FlopDialogFragment.class).getDialog().findViewById(R.id.flopGoldTv)));
        // The card that was clicked is relabelled with the amount won.
        assertEquals("+66", text(((ViewGroup) activity.findViewById(R.id.flopCardsLay)).getChildAt(2)));

        dialog(FlopDialogFragment.class).getDialog().findViewById(R.id.flopGetBtn).performClick();
        // Waits for three effects of collecting together: the server credits 66, the gold dialog
        // appears, and its text is filled, which may happen after the dialog appears.
        waitFor(() -> user.gold == 66 && dialog(GoldDialogFragment.class) != null
                && text(dialog(GoldDialogFragment.class).getDialog().findViewById(R.id.goldTv)).length() > 0, 0);
        assertEquals("恭喜获得66金币", text(dialog(GoldDialogFragment.class).getDialog().findViewById(R.id.goldTv)));
        // Collecting uses up one of today's flops, so the count drops from 5 to 4.
        waitFor(() -> "今日剩余翻牌次数：4".equals(text(activity.findViewById(R.id.flopNumTv))), 0);
    }

    @Test
    public void thePageBuiltAgainWhileTheFragmentLivesShowsItsFlops() throws Exception {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment page = fm.findFragmentById(R.id.content);
        fm.beginTransaction().detach(page).commitNow(); // its view goes, as in a pager or back stack
        fm.beginTransaction().attach(page).commitNow();
        // The rebuilt view must load the count again, just as setUp waited for it on the first
        // view.
        waitFor(() -> "今日剩余翻牌次数：5".equals(text(activity.findViewById(R.id.flopNumTv))), 0);
    }
}
