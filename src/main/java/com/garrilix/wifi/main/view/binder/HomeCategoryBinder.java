/*
 * Shows the title of a HomeTaskCategoryTitle in a row inflated from item_home_category; the bind
 * step casts that layout's root to TextView.
 */
package com.garrilix.wifi.main.view.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Title above a group of tasks in the home list.
 */
public class HomeCategoryBinder extends ItemViewBinder<HomeTaskCategoryTitle, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // ViewHolder is abstract, so an empty anonymous subclass wraps the row.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_home_category, parent, false)) {
        };
    }

    /**
     * No listener is set, so the row only displays text.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull HomeTaskCategoryTitle item) {
        ((TextView) holder.itemView).setText(item.getTitle());
    }
}
