/*
 * Runs the WiFi security check through a WifiDetectPresenter that builds and refreshes the view.
 * On the first connection it loads the check texts from a raw JSON resource with Gson. It fills
 * the first entry's three rows from the scan results and the IP, then hands all entries to the
 * presenter. When the scan finishes, rows are revealed one by one through TaskScheduler, then the
 * result at a level equal to the unsafe count. Every delayed task checks isActivityGone first, so
 * tasks still queued after the page closes do nothing.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WiFiSafeBean;
import com.garrilix.wifi.utils.AnalyticsManager;
import com.garrilix.wifi.utils.WifiUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * WiFi security check page of DetectActivity. WifiDetectPresenter draws it; this page checks the
 * connected network, turns the rows from spinner to result one by one and then shows the result.
 */
public class DetectFragment extends BaseFragment implements DetectResultListener, ResultCallback {

    /**
     * Gap between rows in ms. With three rows, they show at 0, 300 and 600 ms, and the result at
     * 900 ms.
     */
    private static final long ROW_DELAY = 300;
    private WifiDetectPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A missing arguments bundle counts as not in the guide.
        boolean wifiGuide = getArguments() != null && getArguments().getBoolean("IsWiFiGuide", false);
        // During the guide DetectActivity blocks the back key, so the back button is hidden too.
        presenter = new WifiDetectPresenter(getActivity(), this, this, wifiGuide, wifiGuide);
        presenter.createView(getArguments());
        return presenter.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        // The first time WiFi is found on, onWifiConnected starts the check.
        presenter.reportConnectedOnce();
    }

    @Override
    public void onDestroyView() {
        presenter.release();
        super.onDestroyView();
    }

    @Override
    public void onWifiConnected() {
        presenter.setData(loadSafeData());
    }

    /**
     * The texts of the check come from wifi_safe.json: [0] the scan with its rows, [1] unsafe,
     * [2] safe after a repair, [3] safe. The rows get this network's results.
     */
    private List<WiFiSafeBean.SafeDataBean> loadSafeData() {
        // The resource is decoded as UTF-8.
        InputStreamReader reader = new InputStreamReader(getResources().openRawResource(R.raw.wifi_safe), StandardCharsets.UTF_8);
        List<WiFiSafeBean.SafeDataBean> data = new Gson().fromJson(reader, new TypeToken<List<WiFiSafeBean.SafeDataBean>>() {
        }.getType());
        // Only entry 0's rows are filled, and checkNetwork needs at least three of them.
        checkNetwork(data.get(0).getList());
        return data;
    }

    /**
     * Rows in order: encryption of the connected network, a network of the same name with other
     * security nearby (a look-alike), an IP address handed out.
     */
    private void checkNetwork(List<WiFiSafeBean.SafeListBean> rows) {
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = WifiUtils.getSsid(getActivity());
        List<ScanResult> results = wifiManager.getScanResults();
        ScanResult current = null;
        for (ScanResult result : results) {
            // The first entry with this SSID is kept unless a later one with the connected BSSID
            // replaces it. For entries A(X) then B(X, connected BSSID), the result is B.
            if (ssid.equals(result.SSID) && (current == null || result.BSSID.equals(info.getBSSID()))) {
                current = result;
            }
        }
        // null when the connected network is missing from the scan results. The first row then
        // shows the unknown text and counts as unsafe.
        String security = current == null ? null : security(current);
        boolean lookAlike = false;
        for (ScanResult result : results) {
            // Any same-SSID entry whose security class differs from the connected one's marks a
            // look-alike. With unknown security the loop finds nothing, and the row counts as
            // safe.
            if (security != null && ssid.equals(result.SSID) && !security.equals(security(result))) {
                lookAlike = true;
            }
        }
        // Only the WPA class passes; WEP and open both fail, each with its own text.
        setRow(rows.get(0), "WPA".equals(security), security == null ? "未知" : "WPA".equals(security) ? "已加密" : "WEP".equals(security) ? "加密方式弱" : "未加密");
        setRow(rows.get(1), !lookAlike, lookAlike ? "发现同名可疑WiFi" : "安全");
        // An IPv4 address of 0 means none was assigned, which fails the third row.
        setRow(rows.get(2), info.getIpAddress() != 0, info.getIpAddress() != 0 ? "安全" : "未分配IP");
    }

    private static String security(ScanResult result) {
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        // The WPA, RSN and SAE capability tags all fall into one WPA class. Otherwise the result
        // is WEP if tagged so, and open for anything else.
        if (capabilities.contains("WPA") || capabilities.contains("RSN") || capabilities.contains("SAE")) {
            return "WPA";
        }
        return capabilities.contains("WEP") ? "WEP" : "OPEN";
    }

    private static void setRow(WiFiSafeBean.SafeListBean row, boolean safe, String text) {
        row.setStatus(safe);
        row.setStatus_text(text);
    }

    /**
     * Each row shows its result ROW_DELAY after the one before; then the result, at a level of the
     * number of unsafe rows.
     */
    @Override
    public void onScanFinished(List<WiFiSafeBean.SafeListBean> safeList) {
        // The unsafe count is taken up front from each row's status, before any row is revealed.
        int unsafe = 0;
        for (int i = 0; i < safeList.size(); i++) {
            final WiFiSafeBean.SafeListBean row = safeList.get(i);
            final int position = i;
            if (!row.isStatus()) {
                unsafe++;
            }
            // Row i is revealed after ROW_DELAY * i, so the first row gets no delay.
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (isActivityGone()) {
                        return;
                    }
                    // Setting the load time to 0 and refreshing that position switches the row to
                    // its result.
                    row.setLoadTime(0);
                    presenter.refreshItem(position);
                }
            }, ROW_DELAY * i);
        }
        // Copied into a final local because the anonymous task can only capture effectively final
        // values.
        final int level = unsafe;
        // The result comes one ROW_DELAY after the last row.
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (!isActivityGone()) {
                    presenter.showResult(level);
                }
            }
        }, ROW_DELAY * safeList.size());
    }

    /**
     * The repair countdown takes 1.5 s; then the network is scanned again, now as repaired.
     */
    @Override
    public void onRepairStart() {
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (!isActivityGone()) {
                    presenter.startScanDelayed();
                }
            }
        }, 1500);
    }

    @Override
    public void onRecheck() {
        // Only records an analytics event here.
        AnalyticsManager.getInstance().onEvent(getActivity(), "count_wifi_detect_again");
    }

    /**
     * Only the signal check reports completion; nothing to do on this page.
     */
    @Override
    public void onComplete() {
    }
}
