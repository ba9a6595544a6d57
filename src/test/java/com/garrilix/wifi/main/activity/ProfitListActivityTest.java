/*
 * Tests paging of two record lists served by StubServer. setUp gives the user 25 earnings with
 * amounts 1 to 25 and times 10:11 to 10:35. The first page shows the twenty newest, 25 down to 6,
 * and selecting row 19 loads the rest, so row 24 shows +1. The withdrawal test serves exactly
 * twenty records and answers the next page with an empty object, so no list arrives. It then
 * expects the footer to show the end text with no rows added.
 */
package com.garrilix.wifi.main.activity;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.ServerTestSupport;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static server.ServerTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ProfitListActivityTest {
    private StubServer server;
    private ActivityController<?> controller;
    private StubServer.User user;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        user = ServerTestSupport.signIn(server);
        // Each amount equals its index, so on the first page position p shows 25 − p gold; for
        // example, p = 19 gives 6.
        for (int i = 1; i <= 25; i++) {
            user.earnings.add(new String[]{"签到奖励", String.valueOf(i), "2024-03-01 10:" + (10 + i)});
        }
    }

    @After
    public void tearDown() {
        controller.destroy();
        ServerTestSupport.stop(server);
    }

    private static String value(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading a child on screen, so rows that
        // are not laid out can still be checked.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.recordValueTv)).getText().toString();
    }

    @Test
    public void earningsComeNewestFirstInPagesOfTwentyAndTheNextPageLoadsAtTheEnd() throws Exception {
        controller = Robolectric.buildActivity(ProfitListActivity.class).setup();
        final ListView list = controller.get().findViewById(R.id.tx_result_lv);
        // the footer row counts in the list's adapter
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21, 0);
        assertEquals("+25金币", value(list, 0));
        assertEquals("+6金币", value(list, 19));

        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        // 26 counts the 25 rows plus the footer.
        waitFor(() -> list.getAdapter().getCount() == 26, 0);
        assertEquals("+1金币", value(list, 24));
    }

    @Test
    public void withdrawRecordsEndWhenTheNextPageComesWithoutAList() throws Exception {
        for (int i = 1; i <= 20; i++) {
            user.withdrawals.add(new String[]{"0.3", "提现成功", "2024-03-01 10:" + (10 + i)});
        }
        controller = Robolectric.buildActivity(WithDrawDataActivity.class).setup();
        final ListView list = controller.get().findViewById(R.id.tx_result_lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21, 0);

        ServerTestSupport.answer(server, NetConfig.WITHDRAW_RECORDS, in -> new JsonObject());
        list.setSelection(19);
        // Position 20 is the footer, right after the twenty rows.
        final TextView footer = (TextView) list.getAdapter().getView(20, null, list);
        waitFor(() -> "没有更多了".equals(footer.getText().toString()), 0);
        assertEquals(21, list.getAdapter().getCount());
    }
}
