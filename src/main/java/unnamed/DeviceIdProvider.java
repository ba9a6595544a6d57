/*
 * Returns a device ID and caches it. An empty or "0" cached value counts as missing, so the code
 * next asks com.apm.insight.aobvf.ohbvi().vizhe() and then FallbackIdProvider.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public final class DeviceIdProvider {
    private String cachedId = null;

    public DeviceIdProvider(Context context) {
    }

    public String getDeviceId() {
        // 检查缓存的设备 ID
        if (!TextUtils.isEmpty(cachedId) && !"0".equals(cachedId)) {
            return cachedId;
        }

        // 从 APM Insight 获取设备 ID
        cachedId = com.apm.insight.aobvf.ohbvi().vizhe();
        if (!TextUtils.isEmpty(cachedId) && !"0".equals(cachedId)) {
            return cachedId;
        }

        // 无法获取时使用回退 ID
        cachedId = FallbackIdProvider.getInstance().getDeviceId();
        return cachedId;
    }
}
