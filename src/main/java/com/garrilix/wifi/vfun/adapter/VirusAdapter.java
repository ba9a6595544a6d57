/*
 * Lists apps flagged by a scan, showing the app name, package name, virus name and icon, and
 * offers ignore and uninstall actions on each row. Each holder wires both action views once in its
 * constructor, with the holder itself as the click handler. Clicks go to the OnVirusActionListener
 * with the row's current adapter position, so the owner decides what to do and updates the list.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class VirusAdapter extends RecyclerView.Adapter<VirusAdapter.ViewHolder> {
    private List<TaskInfo> items;
    /**
     * Set in onCreateViewHolder from the parent's context and read in bind, which works because a
     * holder is always created before it is bound.
     */
    private PackageManager packageManager;
    private OnVirusActionListener listener;

    public VirusAdapter(List<TaskInfo> items, OnVirusActionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // A null item is not bound and its row keeps its earlier contents.
        if (items.get(position) != null) {
            viewHolder.bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_virus, viewGroup, false);
        packageManager = viewGroup.getContext().getPackageManager();
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView appNameView, pkgNameView, virusNameView;
        RoundedImageView iconView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            appNameView = itemView.findViewById(R.id.tv_appname);
            pkgNameView = itemView.findViewById(R.id.tv_pkgname);
            iconView = itemView.findViewById(R.id.im_iconApp);
            virusNameView = itemView.findViewById(R.id.tv_virus_name);
            View ignoreView = itemView.findViewById(R.id.tv_ignore);
            View uninstallView = itemView.findViewById(R.id.tv_uninstall);
            // Wired once here rather than in bind, because getAdapterPosition at click time gives
            // the row's current position even after the view is recycled.
            ignoreView.setOnClickListener(this);
            uninstallView.setOnClickListener(this);
        }

        public void bind(TaskInfo info) {
            // TextUtils.isEmpty treats null and an empty string the same way, so either one leaves
            // that view's text unchanged.
            if (!TextUtils.isEmpty(info.getTitle()))
                appNameView.setText(info.getTitle());
            if (!TextUtils.isEmpty(info.getPackageName()))
                pkgNameView.setText(info.getPackageName());
            if (!TextUtils.isEmpty(info.getVirusName()))
                virusNameView.setText(info.getVirusName());
            iconView.setImageDrawable(info.getAppinfo().loadIcon(packageManager));
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Dispatches on the id of the clicked view. getAdapterPosition can return
                // RecyclerView.NO_POSITION (-1) if the row is being removed when it is tapped.
                switch (view.getId()) {
                    case R.id.tv_uninstall: {
                        listener.onUninstall(getAdapterPosition());
                        break;
                    }
                    case R.id.tv_ignore: {
                        listener.onIgnore(getAdapterPosition());
                        break;
                    }
                }
            }
        }
    }

    public interface OnVirusActionListener {
        void onIgnore(int position);

        void onUninstall(int position);
    }
}
