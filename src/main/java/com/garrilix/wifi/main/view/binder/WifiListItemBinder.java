/*
 * Binds the home WiFi card: a status line chosen from the item's open-pre status, an optional
 * guide line and, only in the list status, one tappable row per access point. Every tap goes to
 * the WifiEventCallback given to the constructor. The status line reports onWifiTabSelected(0)
 * only in the no-permission status. Each network row reports onWifiItemClicked with its
 * AccessPoint and 0.
 */
package com.garrilix.wifi.main.view.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.MainWiFiListItem;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

import me.drakeet.multitype.ItemViewBinder;
import unnamed.WifiEventCallback;
import unnamed.WifiListProvider;

/**
 * The nearby WiFi networks in the home list, or why there are none (WiFi off, no location permission,
 * scanning). A network is tapped with status 0; the permission line asks the host to get the permission.
 */
public class WifiListItemBinder extends ItemViewBinder<MainWiFiListItem, RecyclerView.ViewHolder> {
    /**
     * Shared by every row this binder binds; all status and network taps end here.
     */
    private final WifiEventCallback callback;

    public WifiListItemBinder(WifiEventCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_home_wifi_list, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull MainWiFiListItem item) {
        View root = holder.itemView;
        TextView statusTv = root.findViewById(R.id.statusTv);
        int status = item.getOpenPreStatus();
        // Any status other than off, no-permission or scanning, including STATUS_LIST, shows the
        // nearby heading.
        statusTv.setText(status == WifiListProvider.STATUS_WIFI_OFF ? R.string.home_wifi_off
                : status == WifiListProvider.STATUS_NO_PERMISSION ? R.string.home_wifi_permission
                : status == WifiListProvider.STATUS_SCANNING ? R.string.home_wifi_scanning : R.string.home_wifi_nearby);
        // Clearing the listener in the other statuses keeps a reused view from carrying an old
        // permission tap.
        statusTv.setOnClickListener(status == WifiListProvider.STATUS_NO_PERMISSION ? v -> callback.onWifiTabSelected(0) : null);
        root.findViewById(R.id.guideTv).setVisibility(item.isShowGuide() ? View.VISIBLE : View.GONE);
        LinearLayout wifiLay = root.findViewById(R.id.wifiLay);
        // Rows are rebuilt on every bind, so a recycled card never shows the networks of an
        // earlier item; without this they would pile up.
        wifiLay.removeAllViews();
        // A null list, or any status but STATUS_LIST, leaves the container empty even when
        // networks are present.
        if (item.getWifiList() != null && status == WifiListProvider.STATUS_LIST) {
            for (AccessPoint ap : item.getWifiList()) {
                // Inflating against wifiLay with attachToRoot false keeps the row's layout params;
                // addView attaches it afterwards.
                TextView apTv = (TextView) LayoutInflater.from(root.getContext()).inflate(R.layout.item_home_text, wifiLay, false);
                apTv.setText(ap.ssid + "  " + ap.getStatusString());
                apTv.setOnClickListener(v -> callback.onWifiItemClicked(ap, 0));
                wifiLay.addView(apTv);
            }
        }
    }
}
