/*
 * Configures and starts the Tencent X5 browser engine. It builds a pre-init callback that logs
 * whether the X5 view loaded, and leaves core-init completion empty. It then enables the speedy
 * class loader setting and starts environment setup on the application context with that callback.
 */
package com.garrilix.wifi.web;

import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.LogUtils;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

/**
 * WebInitializer
 */
public class WebInitializer {
    /**
     * x5 内核初始化接口
     */
    public static void initX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean success) {
                //初始化X5完成后，success 等于true表示X5加载成功，加载失败，success = false.
                LogUtils.i("QdBizApplication", " onViewInitFinished is " + success);

            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);


        QbSdk.initX5Environment(AppApplication.appContext, cb);
    }
}
