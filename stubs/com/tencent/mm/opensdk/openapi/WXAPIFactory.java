// Stand-in for the WeChat OpenSDK and the WeChat app (sign-in): an authorization request is granted at once; the
// auth code reaches the app as its own sign-in handler would pass it on (in-app broadcast "com.updata.personal" with
// extra "wechat_code").
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

    /**
     * appId and checkSignature are ignored, and registerApp only checks that its id is non-empty,
     * where the real SDK registers the id with the installed WeChat app.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext();
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = id != null && !id.isEmpty();
                return registered;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!registered || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                final String code = UUID.randomUUID().toString().replace("-", "");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.updata.personal").putExtra("wechat_code", code));
                    }
                });
                return true;
            }
        };
    }
}
