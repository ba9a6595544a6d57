/*
 * Expands groups of an ExpandableListView with their child rows fading in. The view marks a group
 * position in the adapter's shared set, and the list then asks the adapter for child views. The
 * adapter starts an alpha animation on each row whose group is marked. The mark is dropped after
 * the fade time, or at once on collapse, so rows bound later, for example while scrolling, appear
 * without fading.
 */
package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Set;

/**
 * ExpandableListView whose groups can be opened with their rows fading in. The adapter must extend
 * AnimatedExpandableListAdapter for the fade.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    /**
     * Length of each row's fade and also how long a group stays marked, in ms.
     */
    private static final int ANIMATION_DURATION = 300;
    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Only an adapter of this kind is kept for fading; any other adapter is handed to the list
        // alone.
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
        }
    }

    public boolean expandGroupAnimated(final int groupPosition) {
        if (adapter != null) {
            // The mark is set before expanding so the child views built for this expansion see it.
            adapter.fadingGroups.add(groupPosition);
            // Runs on the UI thread once the fade time has passed, so only rows built during the
            // fade get animated.
            postDelayed(() -> adapter.fadingGroups.remove(groupPosition), ANIMATION_DURATION);
        }
        return expandGroup(groupPosition);
    }

    public boolean collapseGroupAnimated(int groupPosition) {
        if (adapter != null) {
            // Drops any mark at once so the collapsing group is treated as plain.
            adapter.fadingGroups.remove(groupPosition);
        }
        return collapseGroup(groupPosition);
    }

    /**
     * Subclasses supply rows through the getReal methods; the final overrides wrap them, so every
     * child view passes the fade check.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * Group positions whose rows should fade in right now; the enclosing list writes it and
         * getChildView reads it.
         */
        private final Set<Integer> fadingGroups = new HashSet<>();

        public abstract int getRealChildrenCount(int groupPosition);

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // Only rows of a marked group get a new 0 to 1 alpha animation; here the view from
            // getRealChildView must not be null.
            if (fadingGroups.contains(groupPosition)) {
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(ANIMATION_DURATION);
                view.startAnimation(fadeIn);
            }
            return view;
        }
    }
}
