/*
 * Inflates item_home_divider for each HomeMeDivider; the item carries no data, so the row's look
 * comes from the layout alone.
 */
package com.garrilix.wifi.main.view.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeDivider;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Gap between groups of the home list.
 */
public class HomeDividerBinder extends ItemViewBinder<HomeMeDivider, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_home_divider, parent, false)) {
        };
    }

    /**
     * Nothing to bind, since the divider item holds no values that the row shows.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull HomeMeDivider item) {
    }
}
