/*
 * Lists a fixed array of Config.FUNCTION entries in one of three layouts chosen by
 * TYPE_DISPLAY_ADAPTER, and forwards row taps to an OnFunctionClickListener. onCreateViewHolder
 * inflates the layout for the display type and records the parent's context. bind then uses that
 * context to resolve each function's string, color and image resources. A view that a layout lacks
 * comes back null from findViewById, and bind skips the parts that need it.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.utils.Config;
import com.makeramen.roundedimageview.RoundedImageView;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.ViewHolder> {
    /**
     * Held by reference, so getItemCount and binding read the array as it is at that moment.
     */
    private Config.FUNCTION[] functions;
    private Config.TYPE_DISPLAY_ADAPTER displayType;
    private Context context;
    private OnFunctionClickListener listener;

    public FunctionAdapter(Config.FUNCTION[] functions, Config.TYPE_DISPLAY_ADAPTER displayType) {
        this.functions = functions;
        this.displayType = displayType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Stored here rather than in the constructor, so bind relies on onCreateViewHolder having
        // run first; RecyclerView always creates a holder before it binds one.
        context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        if (displayType == Config.TYPE_DISPLAY_ADAPTER.HORIZOLTAL) {
            view = inflater.inflate(R.layout.item_function_horizontal, viewGroup, false);
        } else if (displayType == Config.TYPE_DISPLAY_ADAPTER.VERTICAL) {
            view = inflater.inflate(R.layout.item_function_vertical, viewGroup, false);
        } else if (displayType == Config.TYPE_DISPLAY_ADAPTER.SUGGEST) {
            view = inflater.inflate(R.layout.item_function_suggest, viewGroup, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return functions.length;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.bind(functions[position]);
    }

    public void setListener(OnFunctionClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, descriptionView, actionView;
        ImageView iconView;
        RoundedImageView leftView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.im_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            descriptionView = itemView.findViewById(R.id.tv_description);
            actionView = itemView.findViewById(R.id.tv_action);
            leftView = itemView.findViewById(R.id.view_suggest_left);
        }

        public void bind(Config.FUNCTION function) {
            // A null entry binds no content, but the row still gets a click handler that passes
            // null to the listener.
            if (function != null) {
                iconView.setImageResource(function.icon);
                titleView.setText(context.getString(function.title));
                // Null when the inflated layout has no tv_description.
                if (descriptionView != null) {
                    descriptionView.setText(context.getString(function.descrition));
                }
                // Runs only for a layout that has tv_action. There the icon is hidden and the
                // rounded left image shows the function's background instead, which needs
                // view_suggest_left to be in the same layout.
                if (actionView != null) {
                    // getColor(int) resolves the color resource without a theme.
                    actionView.setTextColor(context.getResources().getColor(function.color));
                    actionView.setText(context.getString(function.action));
                    leftView.setImageResource(function.background);
                    iconView.setVisibility(View.GONE);
                }
            }

            // Set on every bind so that a recycled row reports the function it shows now.
            itemView.setOnClickListener(view -> onActionClick(function, view));
        }

        private void onActionClick(Config.FUNCTION function, View view) {
            if (listener != null) {
                listener.onFunctionClick(function);
            }
        }
    }

    public interface OnFunctionClickListener {
        void onFunctionClick(Config.FUNCTION function);
    }
}
