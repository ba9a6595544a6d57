/*
 * Plays the idiom quiz fragment against the stub server. setUp signs a user in, fixes the server's
 * day, attaches GuessIdiomFragment to a bare FragmentActivity and waits until the server has
 * issued a question and four option views exist. answer() tells the options apart by comparing
 * each option's GIOptionsBean id with user.question[1]. The test expects a right answer to pay and
 * open the gold dialog, and a wrong answer to show the right idiom and pay nothing. Both answers
 * must still count toward the idiom task.
 */
package unnamed;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GIOptionsBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import server.ServerTestSupport;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static server.ServerTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class GuessIdiomFragmentTest {
    private StubServer server;
    private StubServer.User user;
    private FragmentActivity activity;
    private GuessIdiomFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        // A fixed day keeps the server's per-day counters, such as the remaining tries, the same
        // on every run.
        server.day = LocalDate.of(2024, 3, 1);
        user = ServerTestSupport.signIn(server);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new GuessIdiomFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Both the user's question on the server and the four options on screen must exist before
        // any test clicks.
        waitFor(() -> user.question != null && options().getChildCount() == 4, 0);
    }

    @After
    public void tearDown() {
        ServerTestSupport.stop(server);
    }

    private LinearLayout options() {
        return fragment.getView().findViewById(R.id.answerLLy);
    }

    /** Picks the option the server holds for right (or any other one) into the blank. */
    private void answer(boolean right) throws Exception {
        Thread.sleep(600); // past the view's click throttle
        for (int i = 0; i < options().getChildCount(); i++) {
            View option = options().getChildAt(i);
            // The tag of each option is a GIOptionsBean, and the comparison with right selects
            // either the first matching option or the first non-matching one; if none qualifies,
            // nothing is clicked and the next wait fails.
            if (((GIOptionsBean) option.getTag()).getId().equals(user.question[1]) == right) {
                option.performClick();
                return;
            }
        }
    }

    private boolean allEnabled() {
        for (int i = 0; i < options().getChildCount(); i++) {
            if (!options().getChildAt(i).isEnabled()) {
                return false;
            }
        }
        return true;
    }

    private DialogFragment goldDialog() {
        // The gold dialog is added to the child manager under the fragment's class name as its
        // tag.
        return (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("GuessIdiomFragment");
    }

    @Test
    public void aRightAnswerPaysAndAWrongOneDoesNot() throws Exception {
        assertEquals("今日剩余答题次数：10", ((TextView) fragment.getView().findViewById(R.id.todayNumTv)).getText().toString());
        answer(true);
        // The balance reaches 30 and the dialog is showing before its claim button can be pressed.
        waitFor(() -> user.gold == 30 && goldDialog() != null && goldDialog().getDialog() != null, 0);
        goldDialog().getDialog().findViewById(R.id.get_btn).performClick();
        // Claiming leads to a new question, and its options are only clickable once all of them
        // are enabled again.
        waitFor(() -> user.question != null && allEnabled(), 0);

        // The idiom is read before answering, because the expected toast names the answer to this
        // question.
        String idiom = user.question[2];
        answer(false);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 0);
        assertEquals("回答错误，正确答案是：" + idiom, ShadowToast.getTextOfLatestToast());
        assertEquals(30, user.gold);
        // Both the paid answer and the unpaid one count: 2.
        assertEquals(2, (int) user.taskCounts.get("idiom"));
    }
}
