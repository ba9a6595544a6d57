/*
 * Posts a home-main refresh request on every broadcast received while any network type is
 * available. Losing the network posts nothing, and repeated broadcasts each post again.
 */
package com.garrilix.wifi.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Network changes seen by the home list: once a network is there, the home data is asked for again.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_NO) {
            EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
        }
    }
}
