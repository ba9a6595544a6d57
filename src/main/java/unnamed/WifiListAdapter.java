/*
 * Shows a list of access points in a RecyclerView, inflating one of two row layouts chosen at
 * construction. Binding decides for each row whether it is shown as free, which state texts are
 * visible and which signal icon to use. It writes the free decision back to the access point's
 * active flag. Item taps, arrow taps and connect requests raised while binding saved rows go to
 * listeners set from outside; with no listener set, the event is dropped.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiViewHolder> {

    // 0: item_wifi, otherwise item_wifi_short
    private int layoutStyle;
    private List<AccessPoint> accessPoints;

    public WifiListAdapter() {
        this(0);
    }

    static class WifiViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView stateView;
        ImageView stateIcon;
        ImageView signalView;
        ImageView arrowView;
        TextView wifiStateView;

        public WifiViewHolder(View itemview) {
            super(itemview);
            nameView = itemview.findViewById(R.id.tvName);
            stateView = itemview.findViewById(R.id.tvState);
            stateIcon = itemview.findViewById(R.id.tvStateIv);
            signalView = itemview.findViewById(R.id.ivSignal);
            arrowView = itemview.findViewById(R.id.arrowIv);
            wifiStateView = itemview.findViewById(R.id.wifiStateTv);
        }
    }

    public interface OnArrowClickListener {
        void onArrowClick(AccessPoint accessPoint);
    }

    private OnArrowClickListener arrowClickListener;

    public interface OnItemClickListener {
        void onItemClick(AccessPoint accessPoint);
    }

    public interface OnConnectListener {
        void onConnectRequest(AccessPoint accessPoint);
    }

    private OnItemClickListener itemClickListener;

    private OnConnectListener connectListener;

    private void onItemClick(AccessPoint accessPoint, View itemView) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(accessPoint);
        }
    }

    private void onArrowClick(AccessPoint accessPoint, View itemView) {
        if (arrowClickListener != null) {
            arrowClickListener.onArrowClick(accessPoint);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty, so the adapter can be attached before setAccessPoints is
        // called.
        return accessPoints == null ? 0 : accessPoints.size();
    }

    @Override
    public long getItemId(int position) {
        // Unlike getItemCount, this needs a non-null list and a valid position.
        return accessPoints.get(position).hashCode();
    }

    public void setArrowClickListener(OnArrowClickListener arrowClickListener) {
        this.arrowClickListener = arrowClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public WifiListAdapter(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    public void setAccessPoints(List<AccessPoint> accessPoints) {
        this.accessPoints = accessPoints;
        // Refreshes every row, since the new list is not compared with the old one.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull WifiViewHolder holder, int position) {
        AccessPoint wifi = accessPoints.get(position);
        holder.nameView.setText(wifi.ssid);
        // The free-slot bound grows with list size: up to 9 points gives 3, 10 to 15 gives 4, 16
        // to 20 gives 5 and more than 20 gives 6. The check below uses position <= bound, so with
        // 12 points, positions 0 to 4 (five rows) can be free.
        int freeWifiCount = 3;
        if (accessPoints.size() > 9 && accessPoints.size() <= 15) {
            freeWifiCount = 4;
        } else if (accessPoints.size() > 15 && accessPoints.size() <= 20) {
            freeWifiCount = 5;
        } else if (accessPoints.size() > 20) {
            freeWifiCount = 6;
        }
        // A row is free only when the remote switch is 1 and the point is not the connected one.
        // The result is stored in wifi.active, so the model itself changes on every bind.
        if (AppConfig.switchConfig.getFree_wifi_switch() == 1 &&
                !holder.itemView.getContext().getString(R.string.network_wifi_status_connected).equals(wifi.getStatusString())
                && position <= freeWifiCount) {
            //设置哪些wifi可以免费
            wifi.active = true;
            if (holder.stateIcon.getVisibility() != View.VISIBLE) {
                holder.stateIcon.setVisibility(View.VISIBLE);
            }
            holder.stateView.setVisibility(View.GONE);
        } else {
            holder.stateIcon.setVisibility(View.GONE);
            wifi.active = false;
        }
        // Saved rows show the state text only when not free, because a free row shows the state
        // icon instead.
        if (wifi.isSaved()) {
            if (!wifi.active) {
                holder.stateView.setVisibility(View.VISIBLE);
            }

            // The access point is saved in device.
            if (holder.itemView.getContext().getString(R.string.network_wifi_status_connected).equals(wifi.getStatusString())) {
                holder.stateView.setText(wifi.getStatusString());
                holder.wifiStateView.setVisibility(View.GONE);
            } else {
                holder.wifiStateView.setVisibility(View.VISIBLE);
                holder.wifiStateView.setText(wifi.getStatusString());
                if (!wifi.active) {
                    holder.stateView.setText(wifi.getStatusString());
                }
            }

            // Any non-empty status other than saved triggers a connect request. It fires each time
            // the row is bound, not once per point.
            if (!wifi.getStatusString().isEmpty() && !holder.itemView.getContext().getString(R.string.network_wifi_status_saved).equals(wifi.getStatusString())) {
                if (connectListener != null) {
                    connectListener.onConnectRequest(wifi);
                }
            }
        } else {
            // Unsaved rows have their state text cleared and no status line. A free row keeps the
            // state view that the first block hid.
            holder.stateView.setText("");
            holder.wifiStateView.setVisibility(View.GONE);
            if (!wifi.active) {
                holder.stateView.setBackgroundResource(0);
                holder.stateView.setVisibility(View.GONE);
            }
        }
        //根据是否加密选择信号图标
        if (wifi.secured) {
            holder.signalView.setImageResource(R.drawable.icon_wifi_signal_lock_level);
        } else {
            holder.signalView.setImageResource(R.drawable.icon_wifi_signal_level);
        }
        holder.signalView.setImageLevel(wifi.getLevel());

        // Listeners are set on every bind because holders are recycled; each lambda captures the
        // point for the current position.
        holder.itemView.setOnClickListener(e -> {
            onItemClick(wifi, e);
        });
        holder.arrowView.setOnClickListener(e -> onArrowClick(wifi, e));
    }

    @Override
    @NonNull
    public WifiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so all rows use the same layout.
        return new WifiViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(
                                layoutStyle == 0 ? R.layout.item_wifi : R.layout.item_wifi_short,
                                parent,
                                false
                        )
        );
    }

    public void setConnectListener(OnConnectListener connectListener) {
        this.connectListener = connectListener;
    }
}
