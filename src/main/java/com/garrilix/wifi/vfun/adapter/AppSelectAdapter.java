/*
 * Shows a list of TaskInfo apps, each with its name and icon, and lets the user flip each item's
 * checked flag with a check box or a switch, or only tap the row, depending on the TYPE_SELECT
 * mode given to the constructor. onBindViewHolder hands each item to ViewHolder.bind. That method
 * picks which control is visible, loads the icon through the shared PackageManager and attaches
 * click handlers. Clicks change the TaskInfo's checked flag in place and report only the adapter
 * position to the OnItemCheckedListener, so the owner reads the new state back from its own list.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;

import java.util.List;

public class AppSelectAdapter extends RecyclerView.Adapter<AppSelectAdapter.ViewHolder> {
    private List<TaskInfo> items;
    private Context context;
    /**
     * Chosen once in the constructor, so every bound row uses the same mode.
     */
    private TYPE_SELECT selectType;
    private PackageManager packageManager;
    private OnItemCheckedListener listener;

    public void setListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    public AppSelectAdapter(Context context, TYPE_SELECT selectType, List<TaskInfo> items) {
        this.items = items;
        this.context = context;
        this.selectType = selectType;
        // Fetched once so that bind can load each row's icon without going back to the context for
        // every row.
        this.packageManager = context.getPackageManager();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_app_select, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;
        CheckBox checkBox;
        SwitchCompat switchView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.im_icon);
            nameView = itemView.findViewById(R.id.tv_appname);
            checkBox = itemView.findViewById(R.id.cb_select);
            switchView = itemView.findViewById(R.id.sw_select);
        }

        public void bind(TaskInfo item) {
            if (item == null) {
                return;
            }
            // Only one of the two controls is shown per mode, but both still get their checked
            // state and listeners below.
            if (selectType == TYPE_SELECT.CHECK_BOX) {
                checkBox.setVisibility(View.VISIBLE);
                switchView.setVisibility(View.GONE);
            } else if (selectType == TYPE_SELECT.SWITCH) {
                switchView.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
            } else if (selectType == TYPE_SELECT.ONLY_VIEW) {
                switchView.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            }
            nameView.setText(item.getTitle());
            iconView.setImageDrawable(item.getAppinfo().loadIcon(packageManager));
            // Both controls are set from the model on every bind, so a recycled row never shows
            // the previous item's state.
            checkBox.setChecked(item.isChceked());
            switchView.setChecked(item.isChceked());
            // Listeners are replaced on each bind, so the lambdas capture the item this row shows
            // now.
            checkBox.setOnClickListener(view -> onCheckBoxClick(item, view));
            switchView.setOnClickListener(view -> onSwitchClick(item, view));
            itemView.setOnClickListener(view -> onItemClick(view));
        }

        private void onItemClick(View view) {
            // Row taps are reported only in ONLY_VIEW mode; in the other modes only the controls
            // report.
            if (selectType == TYPE_SELECT.ONLY_VIEW && listener != null) {
                listener.onItemChecked(getAdapterPosition());
            }
        }

        private void onCheckBoxClick(TaskInfo item, View view) {
            toggleChecked(item);
        }

        private void onSwitchClick(TaskInfo item, View view) {
            // The switch has already flipped on screen by the time onClick runs. When the item is
            // not clickable, setting the switch back to the model value undoes that flip without
            // changing the model.
            if (item.isClickEnable()) {
                toggleChecked(item);
            } else {
                switchView.setChecked(item.isChceked());
            }
        }

        /**
         * Flips the model flag first and then notifies with the current adapter position. That
         * position can be RecyclerView.NO_POSITION (-1) if the row is being removed when it is
         * tapped.
         */
        public void toggleChecked(TaskInfo item) {
            item.setChceked(!item.isChceked());
            if (listener != null) {
                listener.onItemChecked(getAdapterPosition());
            }
        }
    }

    public interface OnItemCheckedListener {
        void onItemChecked(int position);
    }

    public enum TYPE_SELECT {
        CHECK_BOX,
        SWITCH,
        ONLY_VIEW
    }
}
