/*
 * Callbacks from the check page's presenter: the finished scan rows, and that WiFi is connected.
 */
package unnamed;

import com.garrilix.wifi.bean.WiFiSafeBean;

import java.util.List;

public interface DetectResultListener {
    void onScanFinished(List<WiFiSafeBean.SafeListBean> safeList);

    void onWifiConnected();
}
