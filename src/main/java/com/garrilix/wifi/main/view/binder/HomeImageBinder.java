/*
 * Binds a HomeImageTask row to a fixed text and a tap that starts InnerSplashActivity with
 * EXTRA_POSITION 12; the item's fields are never read.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.main.activity.InnerSplashActivity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The speed-up entry of the home lists: opens its page through InnerSplashActivity (position 12).
 */
public class HomeImageBinder extends ItemViewBinder<HomeImageTask, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Empty subclass because ViewHolder is abstract; the root of item_home_text is cast to
        // TextView on bind, so it must be one.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_home_text, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull HomeImageTask item) {
        ((TextView) holder.itemView).setText(R.string.home_image);
        // Reassigned on every bind, so a recycled holder never keeps an older listener.
        holder.itemView.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), InnerSplashActivity.class)
                .putExtra(InnerSplashActivity.EXTRA_POSITION, 12)));
    }
}
