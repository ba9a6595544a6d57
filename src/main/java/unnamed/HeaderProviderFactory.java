/*
 * Builds a HeaderBuilder for a context, backed by an anonymous ICommonParams that reads
 * identifiers from AppLog on every call. The device ID, user unique ID and AB SDK version come
 * from AppLog; plugin and patch info are null and the user ID is 0.
 */
package unnamed;

import android.content.Context;

import com.bytedance.applog.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderProviderFactory {

    public static HeaderBuilder createProvider(Context context) {
        return new HeaderBuilder(context, new com.apm.insight.ICommonParams() {
            @Override
            public String getDeviceId() {
                return AppLog.getDid();
            }

            @Override
            public Map<String, Object> getCommonParams() {
                // A new map is built on each call, so the values are whatever AppLog holds at that
                // moment.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("user_unique_id", AppLog.getUserUniqueID());
                map.put("ab_sdk_version", AppLog.getAbSdkVersion());

                return map;
            }

            @Override
            public Map<String, Integer> getPluginInfo() {
                return null;
            }

            @Override
            public List<String> getPatchInfo() {
                return null;
            }

            @Override
            public long getUserId() {
                return 0;
            }
        });
    }
}
