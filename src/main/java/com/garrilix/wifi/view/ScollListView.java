/*
 * Scroll callbacks drive the paging. onScroll fires onLoadMore once when the end comes into view
 * and sets the loading flag. setLoadMoreState, called by the owner after each page, clears that
 * flag and records whether more pages follow.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that asks its listener for the next page when the last row comes into view, while more pages are
 * announced (setLoadMoreState(true, ...)); the footer tells the state.
 */
public class ScollListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    private final TextView footerTv;
    /**
     * Starts false, so no load is asked for until setLoadMoreState(true, ...) is called.
     */
    private boolean hasMore;
    /**
     * Only setLoadMoreState clears this, so each onLoadMore must be answered by that call before
     * another load can fire.
     */
    private boolean loading;

    public ScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerTv = new TextView(context);
        footerTv.setGravity(Gravity.CENTER);
        footerTv.setTextColor(Color.parseColor("#999999"));
        footerTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        footerTv.setPadding(0, pad, 0, pad);
        // The footer is added without data and is not selectable. It still counts in
        // totalItemCount, so reaching it is what triggers a load.
        addFooterView(footerTv, null, false);
        // The list listens to its own scrolling; a later setOnScrollListener by a caller would
        // replace this listener and stop the paging.
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadMoreState(boolean hasMore, String text) {
        this.hasMore = hasMore;
        this.loading = false;
        // A non-empty text wins; otherwise hasMore picks one of the two default footer texts.
        footerTv.setText(!TextUtils.isEmpty(text) ? text : hasMore ? "上拉加载更多" : "没有更多了");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 20 rows plus the footer make a total of 21. With the first visible item at 12
        // and 9 visible, 12 + 9 >= 21 triggers a load. visibleItemCount > 0 skips calls made while
        // nothing is shown.
        if (hasMore && !loading && loadMoreListener != null && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            footerTv.setText("加载中...");
            loadMoreListener.onLoadMore();
        }
    }
}
