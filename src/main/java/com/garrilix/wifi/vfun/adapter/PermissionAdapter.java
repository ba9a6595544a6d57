/*
 * Displays a list of Config.PERMISSION_DANGEROUS entries, each as a title and a description, with
 * no click handling. Each entry's title and description fields go straight to setText.
 */
package com.garrilix.wifi.vfun.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.utils.Config;

import java.util.List;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {
    /**
     * Kept by reference, so the row count follows the caller's list.
     */
    private List<Config.PERMISSION_DANGEROUS> items;


    public PermissionAdapter(List<Config.PERMISSION_DANGEROUS> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PermissionViewHolder viewHolder, int position) {
        // A null entry leaves the row's views untouched.
        if (items.get(position) != null) {
            viewHolder.bind(items.get(position));
        }
    }

    @NonNull
    @Override
    public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_permission_app, viewGroup, false);
        // Inflated against the parent with attachToRoot false, so the layout parameters apply and
        // RecyclerView attaches the view itself.
        return new PermissionViewHolder(view);
    }

    public class PermissionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, contentView;

        public PermissionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
        }

        public void bind(Config.PERMISSION_DANGEROUS item) {
            titleView.setText(item.title);
            contentView.setText(item.description);
        }
    }
}
