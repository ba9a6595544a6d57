/*
 * Shows each HomeToolImageTask's title in item_home_text and runs one shared Runnable on tap.
 */
package com.garrilix.wifi.main.view.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeToolImageTask;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The tool entry of the home list; a tap runs the given action.
 */
public class HomeToolImageBinder extends ItemViewBinder<HomeToolImageTask, RecyclerView.ViewHolder> {
    /**
     * Must be non-null. It receives no item data, so every tool row triggers the same action.
     */
    private final Runnable onClick;

    public HomeToolImageBinder(Runnable onClick) {
        this.onClick = onClick;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Anonymous subclass because ViewHolder is abstract; the root is cast to TextView when
        // bound.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_home_text, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull HomeToolImageTask item) {
        ((TextView) holder.itemView).setText(item.getTitle());
        holder.itemView.setOnClickListener(v -> onClick.run());
    }
}
