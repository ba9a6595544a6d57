/*
 * Tests the mobile data plan screen. Values are put into Hawk before a fresh SetMobileFlowFragment
 * is added to a plain FragmentActivity, and the fragment's labels are read back. The first test
 * checks the used, remaining, percentage, settle-day and days-left labels, then replaces the
 * fragment with one whose usage exceeds the plan. The second test installs a NetworkStatsManager
 * shadow that records the queried start time and checks that it equals today's local midnight when
 * today is the settle day.
 */
package unnamed;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static server.ServerTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class SetMobileFlowFragmentTest {

    @Test
    public void planShowsRemainingDataAndDaysToSettleDay() {
        LocalDate today = LocalDate.now();
        // A plan of 1 with 256 MB used shows 768 MB left and 75%, so the plan reads as 1024 MB, of
        // which 768 / 1024 remains.
        Hawk.put("KEY_MOBILE_FLOW_COUNT", 1f);
        // Settling today makes the period end on the same day next month.
        Hawk.put("KEY_SETTLE_DATE", today.getDayOfMonth());
        Hawk.put("KEY_ALL_BYTES_MOBILE", 256L * 1024 * 1024);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SetMobileFlowFragment fragment = SetMobileFlowFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("256.00MB", text(fragment, R.id.usedTrafficTv));
        assertEquals("768.00MB", text(fragment, R.id.lastTrafficTv));
        assertEquals("75%", text(fragment, R.id.scaleTv));
        assertEquals("每月" + today.getDayOfMonth() + "号", text(fragment, R.id.settleDateTv));
        // Days left are counted from today to the same day next month, so 1 March gives 31.
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(today, today.plusMonths(1))), text(fragment, R.id.lastDateTv));

        // Usage over the plan: the remainder reads in the unit of its size.
        Hawk.put("KEY_ALL_BYTES_MOBILE", 2L * 1024 * 1024 * 1024);
        SetMobileFlowFragment over = SetMobileFlowFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, over).commitNow();
        // Using 2 GB of a 1 GB plan leaves -1 GB, so the negative remainder is shown in GB.
        assertEquals("-1.00GB", text(over, R.id.lastTrafficTv));
    }

    @Test
    @Config(shadows = StatsManager.class)
    public void usageOnTheSettleDayIsCountedFromMidnight() throws Exception {
        Hawk.put("KEY_MOBILE_FLOW_COUNT", 1f);
        Hawk.put("KEY_SETTLE_DATE", LocalDate.now().getDayOfMonth());
        // A NetworkStatsManager is created through the shadow framework and registered as the
        // system service, so its querySummaryForDevice goes to StatsManager below.
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService(Context.NETWORK_STATS_SERVICE, Shadow.newInstanceOf(NetworkStatsManager.class));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SetMobileFlowFragment.newInstance()).commitNow();
        // start is 0 until the fragment queries usage; it is volatile so this poll sees the write.
        waitFor(() -> StatsManager.start != 0, 0);
        assertEquals(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), StatsManager.start);
    }

    /** The device's data usage: records where the queried period starts. */
    @Implements(NetworkStatsManager.class)
    public static class StatsManager {
        static volatile long start;

        @Implementation
        protected NetworkStats.Bucket querySummaryForDevice(int networkType, String subscriberId, long startTime, long endTime) {
            // Only the start is kept, and an empty Bucket is returned so the fragment can carry
            // on.
            start = startTime;
            return new NetworkStats.Bucket();
        }
    }

    /**
     * Reads from the fragment's own view, which exists only after commitNow.
     */
    private static String text(SetMobileFlowFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
