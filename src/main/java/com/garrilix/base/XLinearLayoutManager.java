/*
 * Lays out RecyclerView items in a single list, as LinearLayoutManager does, but stops a layout
 * pass that throws IndexOutOfBoundsException instead of letting the exception reach the app.
 */
package com.garrilix.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager that survives the IndexOutOfBoundsException RecyclerView throws when the data
 * changes under a pending layout.
 */
public class XLinearLayoutManager extends LinearLayoutManager {

    public XLinearLayoutManager(Context context) {
        super(context);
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
