/*
 * Fills the item_home_user_info header from a HomeMainUserInfo: balance and flow texts, a flow
 * reward label whose tap hands a FlowExchangeBean to the HomeNetSpeedView, and a row of header
 * task views rebuilt on each bind. Header tasks split by task code: "index_video" runs
 * TaskItemBinder's reward-video path with the home position. Any other task code posts a GoldEvent
 * for the top-right header position.
 */
package com.garrilix.wifi.main.view.binder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.MainHeaderTaskBean;

import org.greenrobot.eventbus.EventBus;

import me.drakeet.multitype.ItemViewBinder;
import unnamed.ActivityHelper;
import unnamed.HomeNetSpeedView;

/**
 * Head row of the home net-speed list: gold balance, the live flow counter with its collected gold (claimed
 * as a flow exchange through the view) and the header tasks.
 */
public class HomeUserInfoBinder extends ItemViewBinder<HomeMainUserInfo, RecyclerView.ViewHolder> {
    private final Activity activity;
    private final HomeNetSpeedView view;

    public HomeUserInfoBinder(Activity activity, HomeNetSpeedView view, ActivityHelper helper) {
        this.activity = activity;
        this.view = view;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_home_user_info, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull HomeMainUserInfo item) {
        View root = holder.itemView;
        // getData() must be non-null, since its fields are read without checks.
        HomeMainUserDataBean data = item.getData();
        ((TextView) root.findViewById(R.id.goldTv)).setText(activity.getString(R.string.home_gold, data.getGold()));
        ((TextView) root.findViewById(R.id.flowTv)).setText(activity.getString(R.string.home_flow, data.getFlowNetCount()));
        // Truncated to int, so 12.9 is shown and claimed as 12. The value is captured at bind, so
        // a tap claims what was shown.
        int flowGold = (int) data.getFlowRewardGoldCount();
        TextView rewardTv = root.findViewById(R.id.flowRewardTv);
        rewardTv.setText(activity.getString(R.string.home_flow_gold, flowGold));
        rewardTv.setOnClickListener(v -> {
            FlowExchangeBean bean = new FlowExchangeBean();
            bean.setFlow(flowGold);
            view.onFlowExchanged(bean);
        });
        LinearLayout tasksLay = root.findViewById(R.id.tasksLay);
        // Rebuilt on every bind, so recycled headers do not keep old tasks; a null task list
        // leaves the row empty.
        tasksLay.removeAllViews();
        if (item.getTaskBeanList() != null) {
            for (MainHeaderTaskBean task : item.getTaskBeanList()) {
                // Inflated against the container for its layout params but not attached, then
                // added below.
                TextView taskTv = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_home_text, tasksLay, false);
                taskTv.setText(task.getName());
                // The video task is paid after its reward video, as the tab's other video tasks are.
                taskTv.setOnClickListener("index_video".equals(task.getTask())
                        ? v -> TaskItemBinder.playRewardVideo(activity, GoldEvent.POSITION_HOME, task.getTaskid())
                        : v -> EventBus.getDefault().post(new GoldEvent(true, task.getTask(),
                        GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_TOP, task.getTaskid())));
                tasksLay.addView(taskTv);
            }
        }
    }
}
