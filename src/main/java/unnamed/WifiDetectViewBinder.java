/*
 * MultiType binder that turns each WifiDetectBean into one group row. The holder finds its three
 * views once, at creation. Each bind then resets the row from the bean alone, so a recycled row
 * shows nothing from its previous bean.
 */
package unnamed;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WifiDetectBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One detection stage: its title with a spinner while it runs, and the checked items once it has
 * ended.
 */
public class WifiDetectViewBinder extends ItemViewBinder<WifiDetectBean, WifiDetectViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_wifi_detect_group, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull WifiDetectBean bean) {
        holder.titleView.setText(bean.getTitle());
        // The spinner stays visible for as long as isEnd is false.
        holder.loadingView.setVisibility(bean.isEnd() ? View.GONE : View.VISIBLE);
        // Cleared on every bind, because a recycled holder still holds the rows built for an
        // earlier bean.
        holder.itemsLayout.removeAllViews();
        // A stage still running, or a null items list, leaves the items area empty.
        if (bean.isEnd() && bean.getItems() != null) {
            for (String item : bean.getItems()) {
                TextView row = new TextView(holder.itemView.getContext());
                row.setText(item + "  ✓");
                row.setTextColor(Color.parseColor("#3FC460"));
                // The padding is in pixels, 8 above and 8 below each row, and is not scaled by
                // density.
                row.setPadding(0, 8, 0, 8);
                holder.itemsLayout.addView(row);
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ProgressBar loadingView;
        private LinearLayout itemsLayout;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleTv);
            loadingView = itemView.findViewById(R.id.loadingPb);
            itemsLayout = itemView.findViewById(R.id.itemsLay);
        }
    }
}
