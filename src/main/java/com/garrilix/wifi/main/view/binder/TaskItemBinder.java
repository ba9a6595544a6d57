/*
 * Shows one home task as a single text row whose string and number depend on its state, and lets
 * only open tasks start the reward video. The position given at construction goes with every video
 * request, so each list uses its own binder instance.
 */
package com.garrilix.wifi.main.view.binder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeTask;

import me.drakeet.multitype.ItemViewBinder;
import unnamed.HomeFragmentCallback;
import unnamed.RewardVideoPresenter;

/**
 * One task of the home lists: done, waiting (its countdown in seconds) or open; an open task is claimed
 * after its reward video (HomeRewardVideoTaskEvent, type 1).
 */
public class TaskItemBinder extends ItemViewBinder<HomeTask.DataBean.ListBean, RecyclerView.ViewHolder> {
    private final int position;

    public TaskItemBinder(HomeFragmentCallback callback, int position) {
        this.position = position;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_home_text, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull HomeTask.DataBean.ListBean item) {
        TextView textTv = (TextView) holder.itemView;
        // Done wins over waiting: a task whose reward has been taken is never open, whatever its
        // countdown.
        boolean open = !item.isHasGotStepRed() && item.getCountdown() <= 0;
        // The number argument is 0 when done, the countdown when waiting and the gold when open;
        // for example, a countdown of 30 gives home_task_wait with 30.
        textTv.setText(textTv.getContext().getString(item.isHasGotStepRed() ? R.string.home_task_done
                : item.getCountdown() > 0 ? R.string.home_task_wait : R.string.home_task_open, item.getTitle(),
                item.isHasGotStepRed() ? 0 : item.getCountdown() > 0 ? item.getCountdown() : item.getGold()));
        // A null listener clears one left on a recycled holder. The context cast requires the list
        // to live inside an Activity.
        textTv.setOnClickListener(open ? v -> playRewardVideo((Activity) v.getContext(), position, item.getTask_id()) : null);
    }

    /**
     * Video tasks of the home lists end in HomeRewardVideoTaskEvent type 1 (reward type 12000) with the task id.
     */
    static void playRewardVideo(Activity activity, int position, String taskId) {
        // Task info and listener are set before the video is shown. The method is package-private
        // so that HomeUserInfoBinder shares this exact sequence.
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
        presenter.setTaskInfo(position, taskId, "");
        presenter.setListener(null);
        presenter.showRewardVideoCallback(12000, activity);
    }
}
