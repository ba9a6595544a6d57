/*
 * Stores repair records as JSON in private preferences keyed by SSID, and reads them back to tell
 * whether a network counts as repaired.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrilix.wifi.bean.WiFiRepairBean;
import com.google.gson.Gson;

/**
 * Keeps the last repair record of each network by SSID ("wifi_repair" preferences).
 */
public class RepairRecordStore {
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public RepairRecordStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("wifi_repair", Context.MODE_PRIVATE);
    }

    public void saveRepair(WiFiRepairBean record) {
        // The key is the SSID, so a new record for the same network replaces the old one. apply
        // writes in the background.
        prefs.edit().putString(record.getSsid(), gson.toJson(record)).apply();
    }

    /**
     * True when the network has a record in state 1 (repaired).
     */
    public boolean isRepaired(String ssid) {
        String json = prefs.getString(ssid, null);
        // A missing record gives false, and so does any state other than 1. A stored state 2 is
        // false.
        return json != null && gson.fromJson(json, WiFiRepairBean.class).getState() == 1;
    }
}
