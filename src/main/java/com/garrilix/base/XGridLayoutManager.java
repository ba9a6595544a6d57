/*
 * Lays out RecyclerView items in a grid of spanCount columns, as GridLayoutManager does, but stops
 * a layout pass that throws IndexOutOfBoundsException instead of letting the exception reach the
 * app.
 */
package com.garrilix.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * GridLayoutManager that survives the IndexOutOfBoundsException RecyclerView throws when the data
 * changes under a pending layout.
 */
public class XGridLayoutManager extends GridLayoutManager {

    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The interrupted pass is not retried here, and only this exception type is caught; any
        // other exception from the layout pass still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
