package unnamed;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.widget.TextView;

import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Anti-freeloader page hosted by CengNetActivity: the cooling page's flow with its own layout. It
 * reads the devices on the WiFi's network from the ARP table, shows the tips dialog (status 5) and
 * the video, then lists each device with its IP and MAC (the DHCP gateway marked as the router)
 * and their count.
 */
public class CengNetFragment extends WiFiCoolFragment {

    /**
     * The kernel's ARP table; a test points it at its own entries.
     */
    static String arpFile = "/proc/net/arp";

    /**
     * Each entry is {label, MAC}, where the label is the IP or, for the gateway, the router string
     * built from it. Each scan replaces the list rather than appending to it.
     */
    private List<String[]> devices = new ArrayList<>();

    public static CengNetFragment newInstance() {
        return new CengNetFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ceng_net;
    }

    @Override
    protected int getTipsStatus() {
        return 5;
    }

    @Override
    protected int getVideoPosition() {
        return CloseFullScreenVideoEvent.POSITION_NET_FCW;
    }

    @Override
    protected void startScan() {
        // Fetched on the main thread from the application context before the background task
        // starts.
        final WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        new AsyncTask<Void, Void, List<String[]>>() {
            @Override
            protected List<String[]> doInBackground(Void... voids) {
                DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
                // formatIpAddress turns the DHCP gateway int into dotted text so it can be
                // compared with the IP column of the ARP file.
                String gateway = dhcpInfo == null ? "" : Formatter.formatIpAddress(dhcpInfo.gateway);
                List<String[]> found = new ArrayList<>();
                // Lines after the header: IP address, HW type, Flags, HW address, Mask, Device.
                // Entries still resolving have an all-zero MAC and are left out.
                try (BufferedReader reader = new BufferedReader(new FileReader(arpFile))) {
                    // Skips the header line.
                    reader.readLine();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Columns are padded with runs of spaces, so splitting on whitespace
                        // yields the fields. Lines with fewer than four fields are skipped.
                        String[] parts = line.trim().split("\\s+");
                        if (parts.length < 4 || "00:00:00:00:00:00".equals(parts[3])) {
                            continue;
                        }
                        // parts[0] is the IP and parts[3] the MAC. The router label is chosen by
                        // exact text match of the IP against the gateway.
                        found.add(new String[]{parts[0].equals(gateway) ? activity.getString(R.string.ceng_net_router, parts[0]) : parts[0], parts[3]});
                    }
                } catch (IOException e) {
                    // A missing or unreadable file ends the read, and whatever rows were collected
                    // so far are still returned.
                    e.printStackTrace();
                }
                return found;
            }

            @Override
            protected void onPostExecute(List<String[]> found) {
                // The result is dropped if the host activity went away during the read.
                if (isActivityGone()) {
                    return;
                }
                // Set before handing on, since showResult reads devices.
                devices = found;
                checkBeforeResult();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void showResult() {
        // The count includes the gateway row.
        resultTv.setText(getString(R.string.ceng_net_result, devices.size()));
        // A new layout manager and adapter are attached each time showResult runs.
        RecyclerView recyclerView = getView().findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        recyclerView.setAdapter(new CommonRecyclerAdapter<String[]>(activity, R.layout.item_ceng_net_device, devices) {
            // device[0] (the IP or router label) goes to the IP view, and device[1] to the MAC
            // view.
            @Override
            public void convert(ViewHolder holder, String[] device, int position) {
                ((TextView) holder.getView(R.id.ipTv)).setText(device[0]);
                ((TextView) holder.getView(R.id.macTv)).setText(device[1]);
            }
        });
    }
}
