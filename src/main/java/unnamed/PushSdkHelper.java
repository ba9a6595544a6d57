/*
 * Static wrappers that forward each call to the object returned by com.heytap.mcssdk.veih.aobvf(),
 * which is fetched again on every call.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * 推送SDK助手类
 */
public class PushSdkHelper {

    public static boolean isEnabled() {
        return com.heytap.mcssdk.veih.aobvf().klaom();
    }

    public static void setEnabled(Context context, boolean enabled) {
        com.heytap.mcssdk.veih.aobvf().ohbvi(context, enabled);
    }

    /**
     * All arguments are passed through unchanged, including the null extraJsonObject that send
     * supplies.
     */
    public static void sendWithExtras(Context context, String title, String content, JSONObject extraJsonObject, SdkCallback callBack) {
        com.heytap.mcssdk.veih.aobvf().bavs(
                context,
                title, content, extraJsonObject,
                callBack);
    }

    public static void send(Context context, String title, String content, SdkCallback callBack) {
        sendWithExtras(context, title, content, null, callBack);
    }

}
