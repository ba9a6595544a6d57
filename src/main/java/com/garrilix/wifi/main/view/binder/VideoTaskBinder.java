/*
 * Binds a VideoTaskInfo row as one TextView. While remain_time is above zero, the row shows a
 * minutes-and-seconds wait and takes no taps. At zero or below, it shows the open text, and a tap
 * starts the reward video through TaskItemBinder with the home position.
 */
package com.garrilix.wifi.main.view.binder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The timed video task: its remain_time counts down in the list; at 0 a tap plays the video and claims it.
 */
public class VideoTaskBinder extends ItemViewBinder<VideoTaskInfo, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The inflated item_home_text root is itself the TextView that onBindViewHolder casts. The
        // empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_home_text, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull VideoTaskInfo item) {
        TextView textTv = (TextView) holder.itemView;
        int remain = item.getData().getRemain_time();
        // remain is split into whole minutes and leftover seconds, so 125 gives 2 and 5 for the
        // wait string.
        textTv.setText(remain > 0 ? textTv.getContext().getString(R.string.home_video_wait, remain / 60, remain % 60)
                : textTv.getContext().getString(R.string.home_video_open));
        // The listener is cleared while waiting, so a recycled holder that was ready earlier loses
        // its tap. The cast requires the view's context to be an Activity.
        textTv.setOnClickListener(remain > 0 ? null
                : v -> TaskItemBinder.playRewardVideo((Activity) v.getContext(), GoldEvent.POSITION_HOME, "limitSignVideo"));
    }
}
