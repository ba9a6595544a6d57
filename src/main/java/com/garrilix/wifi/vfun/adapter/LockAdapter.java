/*
 * Shows installed apps, each with its label, icon and a lock switch, and applies switch changes
 * right away. toggleLock copies the switch state into the CommLockInfo, asks the
 * SelfUnlockPresenter to lock or unlock the package, then rebinds the row. setData replaces the
 * whole list with a copy, so later changes to the caller's list are not seen.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.model.CommLockInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.SelfUnlockPresenter;

public class LockAdapter extends RecyclerView.Adapter<LockAdapter.ViewHolder> {
    @NonNull
    private List<CommLockInfo> items = new ArrayList<>();
    private PackageManager packageManager;
    /**
     * 锁定管理
     */
    private SelfUnlockPresenter lockManager;

    public LockAdapter(Context context) {
        this.packageManager = context.getPackageManager();
        // Built from the constructor's context; every lock and unlock goes through this one
        // instance.
        lockManager = new SelfUnlockPresenter(context);
    }

    private void bindItem(TextView nameView, SwitchCompat lockSwitch, ImageView iconView, CommLockInfo appInfo) {
        // The label and icon are looked up through PackageManager on each bind rather than stored
        // in CommLockInfo.
        nameView.setText(packageManager.getApplicationLabel(appInfo.getAppInfo()));
        lockSwitch.setChecked(appInfo.isLocked());
        ApplicationInfo applicationInfo = appInfo.getAppInfo();
        iconView.setImageDrawable(packageManager.getApplicationIcon(applicationInfo));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lock_main_list, parent, false);
        return new LockAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 锁定/解锁应用
     *
     * @param lockSwitch 状态view
     * @param appInfo    应用信息
     * @param position   item position
     */
    public void toggleLock(@NonNull SwitchCompat lockSwitch, @NonNull CommLockInfo appInfo, int position) {
        // The click has already flipped the switch, so its checked state is the user's new choice.
        // The model is set before the presenter call, so the rebind from notifyItemChanged shows
        // the same state.
        if (lockSwitch.isChecked()) { //lock it
            appInfo.setLocked(true);
            lockManager.lockApp(appInfo.getPackageName());
        } else { // unlock it
            appInfo.setLocked(false);
            lockManager.unlockApp(appInfo.getPackageName());
        }
        // Rebinding reads isLocked back into the switch, which keeps the row and the model in
        // step.
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CommLockInfo appInfo = items.get(position);
        bindItem(holder.nameView, holder.lockSwitch, holder.iconView, appInfo);

        // A new listener is made on each bind and captures this row's item and the position passed
        // in.
        holder.lockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLock(holder.lockSwitch, appInfo, position);
            }
        });
    }

    public void setData(@NonNull List<CommLockInfo> beans) {
        // Copies the beans into the adapter's own list instead of keeping the caller's reference.
        items.clear();
        items.addAll(beans);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private SwitchCompat lockSwitch;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.app_icon);
            nameView = itemView.findViewById(R.id.app_name);
            lockSwitch = itemView.findViewById(R.id.switch_compat);
        }
    }

}
