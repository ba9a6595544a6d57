/*
 * Renders a HomeSignTask as a title, hot text, one weighted cell per day and a sign button. The
 * static helpers are public so other screens can reuse the same day rendering and today lookup. A
 * tap looks up today's unsigned day at click time and hands it to the SignResultListener. The
 * binder itself performs no sign-in, so that step is left to the listener.
 */
package com.garrilix.wifi.main.view.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.utils.ToastUtils;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import unnamed.SignResultListener;

/**
 * The daily sign-in row: the days of the week (signed, today, to come) and a button that signs today in.
 */
public class HomeSignBinder extends ItemViewBinder<HomeSignTask, HomeSignBinder.Holder> {
    /**
     * May be null; in that case, a tap on an unsigned day does nothing.
     */
    private final SignResultListener listener;

    public HomeSignBinder(SignResultListener listener) {
        this.listener = listener;
    }

    /**
     * Today's day while it is not signed yet, else null.
     */
    public static HomeMainSignBean unsignedToday(List<HomeMainSignBean> days) {
        // A null list yields null, and the first day marked today wins. Only is_signed == 0 counts
        // as unsigned, while bindDays shows 1 as signed, so any other value renders as unsigned
        // yet cannot be signed.
        if (days != null) {
            for (HomeMainSignBean day : days) {
                if (day.isIs_today() && day.getIs_signed() == 0) {
                    return day;
                }
            }
        }
        return null;
    }

    public static void bindDays(LinearLayout lay, List<HomeMainSignBean> days) {
        // Clearing first matters because rows are recycled and would otherwise stack old cells.
        lay.removeAllViews();
        if (days == null) {
            return;
        }
        for (HomeMainSignBean day : days) {
            TextView cell = new TextView(lay.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(0xFFFFFFFF);
            cell.setText(day.getIs_signed() == 1 ? lay.getContext().getString(R.string.rewards_signed)
                    : lay.getContext().getString(R.string.rewards_sign_day, day.getDay()));
            // Signed takes priority over today when choosing the background.
            cell.setBackgroundColor(day.getIs_signed() == 1 ? 0xFF4CAF50 : day.isIs_today() ? 0xFFFF9800 : 0xFF9E9E9E);
            // Width 0 with weight 1 splits the row evenly among the days; the margins of 2 are raw
            // pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(2, 0, 2, 0);
            lay.addView(cell, params);
        }
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_home_sign, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull final HomeSignTask item) {
        holder.titleTv.setText(item.getSign_title());
        holder.hotTv.setText(item.getSign_hot());
        bindDays(holder.daysLay, item.getList());
        holder.signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list at click time, not at bind time.
                HomeMainSignBean today = unsignedToday(item.getList());
                if (today == null) {
                    ToastUtils.showToast(v.getContext().getString(R.string.rewards_signed_today));
                } else if (listener != null) {
                    listener.onSignResult(today);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        private final TextView titleTv;
        private final TextView hotTv;
        private final LinearLayout daysLay;
        private final View signBtn;

        Holder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.signTitleTv);
            hotTv = itemView.findViewById(R.id.signHotTv);
            daysLay = itemView.findViewById(R.id.signDaysLay);
            signBtn = itemView.findViewById(R.id.signBtn);
        }
    }
}
