/*
 * Sums the mobile bytes received and sent on the whole device over a time window. Both figures
 * come from the one summary bucket that NetworkStatsManager returns for the mobile network type.
 */
package unnamed;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Mobile data used on this device between two times (received plus sent bytes).
 */
public class TrafficQuery {
    private final NetworkStatsManager manager;

    public TrafficQuery(NetworkStatsManager manager) {
        this.manager = manager;
    }

    public long queryBytes(Context context, long startMillis, long endMillis) throws Exception {
        // Both times are epoch milliseconds, and any exception from the query passes on to the
        // caller.
        NetworkStats.Bucket bucket = manager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, null, startMillis, endMillis);
        return bucket.getRxBytes() + bucket.getTxBytes();
    }
}
