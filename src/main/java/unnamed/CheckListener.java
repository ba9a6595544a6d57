/*
 * Callback pair for two WiFi checks, each handing over its WifiDetectBean result.
 */
package unnamed;

import com.garrilix.wifi.bean.WifiDetectBean;

public interface CheckListener {
    void onModuleCheck(WifiDetectBean bean);

    void onSignalCheck(WifiDetectBean bean);
}
