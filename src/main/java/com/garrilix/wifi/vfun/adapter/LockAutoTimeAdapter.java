/*
 * Lists LockAutoTime choices by title and reports a tapped choice to an OnTimeClickListener,
 * together with a flag saying whether it was the last entry. Only the last position, items.size()
 * - 1, passes fromCustom as true; every other row passes false.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.model.LockAutoTime;

import java.util.List;

public class LockAutoTimeAdapter extends RecyclerView.Adapter<LockAutoTimeAdapter.TimeViewHolder> {
    /**
     * The caller's list is kept by reference, so rows added or removed elsewhere appear after a
     * notify call.
     */
    private List<LockAutoTime> items;
    private OnTimeClickListener listener;

    public void setOnTimeClickListener(OnTimeClickListener listener) {
        this.listener = listener;
    }

    public LockAutoTimeAdapter(List<LockAutoTime> items, Context ctx) {
        this.items = items;
    }

    @NonNull
    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the layout root's layout parameters are not applied and
        // RecyclerView supplies its own defaults.
        return new LockAutoTimeAdapter.TimeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_lock_select_time, null));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TimeViewHolder timeViewHolder, final int position) {
        final LockAutoTime autoTime = items.get(position);
        timeViewHolder.timeView.setText(autoTime.getTitle());
        timeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // With five items, only position 4 sends fromCustom as true. The check uses
                    // the position captured at bind time.
                    if (position == (items.size() - 1)) {
                        listener.onTimeClick(autoTime, true);
                    } else {
                        listener.onTimeClick(autoTime, false);
                    }
                }
            }
        });
    }

    public void refresh(String time) {
        // Rebinds every row from the current items list.
        notifyDataSetChanged();
    }

    public class TimeViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;

        public TimeViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.item_time);
            itemView.findViewById(R.id.line);
        }
    }

    public interface OnTimeClickListener {
        void onTimeClick(LockAutoTime autoTime, boolean fromCustom);
    }
}
