// Stand-in for the EasyNavigation library: only the members this app calls. A fragment area above a row of tabs.
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {
    private final FrameLayout content;
    private final View line;
    private final LinearLayout tabRow;
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private final List<View> hintPoints = new ArrayList<>();
    private List<Fragment> added = new ArrayList<>();
    private String[] titleItems = new String[0];
    private int[] normalIcons = new int[0];
    private int[] selectIcons = new int[0];
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int iconSize;
    private int textSize;
    private int textTop;
    private int normalTextColor;
    private int selectTextColor;
    private ImageView.ScaleType scaleType;
    private int navigationBackground;
    private OnTabClickListener tabClickListener;
    private OnTabLoadListener tabLoadListener;
    private int navigationHeight;
    private int lineHeight;
    private int lineColor;
    private int hintPointLeft;
    private int hintPointTop;
    private int hintPointSize;
    private int hintPointColor = Color.RED;
    private int current;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new FrameLayout(context);
        content.setId(View.generateViewId());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        line = new View(context);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        tabRow = new LinearLayout(context);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        defaultSetting();
    }

    public EasyNavigationBar defaultSetting() {
        iconSize = 22;
        textSize = 12;
        textTop = 2;
        normalTextColor = Color.parseColor("#666666");
        selectTextColor = Color.parseColor("#333333");
        scaleType = ImageView.ScaleType.CENTER_INSIDE;
        navigationBackground = Color.WHITE;
        navigationHeight = 60;
        lineHeight = 1;
        lineColor = Color.parseColor("#F7F7F7");
        hintPointSize = 6;
        return this;
    }

    public EasyNavigationBar titleItems(String[] titleItems) { this.titleItems = titleItems; return this; }

    public EasyNavigationBar normalIconItems(int[] normalIcons) { this.normalIcons = normalIcons; return this; }

    public EasyNavigationBar selectIconItems(int[] selectIcons) { this.selectIcons = selectIcons; return this; }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) { this.fragments = fragments; return this; }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) { this.fragmentManager = fragmentManager; return this; }

    public EasyNavigationBar iconSize(int iconSize) { this.iconSize = iconSize; return this; }

    public EasyNavigationBar tabTextSize(int textSize) { this.textSize = textSize; return this; }

    public EasyNavigationBar tabTextTop(int textTop) { this.textTop = textTop; return this; }

    public EasyNavigationBar normalTextColor(int normalTextColor) { this.normalTextColor = normalTextColor; return this; }

    public EasyNavigationBar selectTextColor(int selectTextColor) { this.selectTextColor = selectTextColor; return this; }

    public EasyNavigationBar scaleType(ImageView.ScaleType scaleType) { this.scaleType = scaleType; return this; }

    public EasyNavigationBar navigationBackground(int navigationBackground) { this.navigationBackground = navigationBackground; return this; }

    public EasyNavigationBar setOnTabClickListener(OnTabClickListener tabClickListener) { this.tabClickListener = tabClickListener; return this; }

    /**
     * Ignored, as are canScroll and mode: fragments are shown and hidden in a plain frame rather
     * than paged in the library's ViewPager, and only the plain tab row is built.
     */
    public EasyNavigationBar smoothScroll(boolean smoothScroll) { return this; }

    public EasyNavigationBar canScroll(boolean canScroll) { return this; }

    public EasyNavigationBar mode(int mode) { return this; }

    public EasyNavigationBar navigationHeight(int navigationHeight) { this.navigationHeight = navigationHeight; return this; }

    public EasyNavigationBar lineHeight(int lineHeight) { this.lineHeight = lineHeight; return this; }

    public EasyNavigationBar lineColor(int lineColor) { this.lineColor = lineColor; return this; }

    /**
     * Ignored here, unlike the library.
     */
    public EasyNavigationBar hasPadding(boolean hasPadding) { return this; }

    public EasyNavigationBar hintPointLeft(int hintPointLeft) { this.hintPointLeft = hintPointLeft; return this; }

    public EasyNavigationBar hintPointTop(int hintPointTop) { this.hintPointTop = hintPointTop; return this; }

    public EasyNavigationBar hintPointSize(int hintPointSize) { this.hintPointSize = hintPointSize; return this; }

    /**
     * The message-count bubble is not drawn, so msgPointLeft, msgPointTop, msgPointTextSize and
     * msgPointSize are ignored, and msgPointColor colours the hint dot instead.
     */
    public EasyNavigationBar msgPointLeft(int msgPointLeft) { return this; }

    public EasyNavigationBar msgPointTop(int msgPointTop) { return this; }

    public EasyNavigationBar msgPointTextSize(int msgPointTextSize) { return this; }

    public EasyNavigationBar msgPointSize(int msgPointSize) { return this; }

    public EasyNavigationBar msgPointColor(int pointColor) { this.hintPointColor = pointColor; return this; }

    /**
     * The centre-button layout of the library's other modes is never built, so the four center
     * settings are ignored.
     */
    public EasyNavigationBar centerIconSize(int centerIconSize) { return this; }

    public EasyNavigationBar centerLayoutHeight(int centerLayoutHeight) { return this; }

    public EasyNavigationBar centerLayoutBottomMargin(int centerLayoutBottomMargin) { return this; }

    public EasyNavigationBar centerLayoutRule(int centerLayoutRule) { return this; }

    public EasyNavigationBar setOnTabLoadListener(OnTabLoadListener tabLoadListener) { this.tabLoadListener = tabLoadListener; return this; }

    public void build() {
        line.getLayoutParams().height = dp(lineHeight);
        line.setBackgroundColor(lineColor);
        tabRow.getLayoutParams().height = dp(navigationHeight);
        tabRow.setBackgroundColor(navigationBackground);
        tabRow.removeAllViews();
        icons.clear();
        titles.clear();
        hintPoints.clear();
        for (int i = 0; i < titleItems.length; i++) {
            addTab(i);
        }
        if (current >= titleItems.length) {
            current = 0;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : added) {
            if (!fragments.contains(fragment)) {
                transaction.remove(fragment);
            }
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (!fragment.isAdded()) {
                transaction.add(content.getId(), fragment);
            }
            if (i == current) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        added = new ArrayList<>(fragments);
        showSelection();
        if (tabLoadListener != null) {
            tabLoadListener.onTabLoadCompleteEvent();
        }
    }

    private void addTab(final int index) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        FrameLayout iconBox = new FrameLayout(getContext());
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(scaleType);
        iconBox.addView(icon, new FrameLayout.LayoutParams(dp(iconSize), dp(iconSize)));
        View hintPoint = new View(getContext());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(hintPointColor);
        hintPoint.setBackground(dot);
        hintPoint.setVisibility(GONE);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dp(hintPointSize), dp(hintPointSize), Gravity.TOP | Gravity.END);
        dotParams.setMargins(0, dp(hintPointTop), dp(hintPointLeft), 0);
        iconBox.addView(hintPoint, dotParams);
        iconBox.setClipChildren(false);
        tab.addView(iconBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(getContext());
        title.setText(titleItems[index]);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(textTop);
        tab.addView(title, titleParams);
        tab.setClipChildren(false);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index, false);
            }
        });
        tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        icons.add(icon);
        titles.add(title);
        hintPoints.add(hintPoint);
    }

    /**
     * smoothScroll is ignored, because there is no pager to animate.
     */
    public void selectTab(int position, boolean smoothScroll) {
        View tab = tabRow.getChildAt(position);
        if (tabClickListener != null && (position == current
                ? tabClickListener.onTabReSelectEvent(tab, position) : tabClickListener.onTabSelectEvent(tab, position))) {
            return;
        }
        if (position < fragments.size() && position != current) {
            fragmentManager.beginTransaction().hide(fragments.get(current)).show(fragments.get(position))
                    .commitAllowingStateLoss();
        }
        current = position;
        showSelection();
    }

    public void setHintPoint(int position, boolean show) {
        hintPoints.get(position).setVisibility(show ? VISIBLE : GONE);
    }

    private void showSelection() {
        for (int i = 0; i < icons.size(); i++) {
            boolean selected = i == current;
            int[] iconItems = selected && selectIcons.length > i ? selectIcons : normalIcons;
            if (iconItems.length > i) {
                icons.get(i).setImageResource(iconItems[i]);
            }
            titles.get(i).setTextColor(selected ? selectTextColor : normalTextColor);
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public interface OnTabClickListener {
        boolean onTabReSelectEvent(View view, int position);

        boolean onTabSelectEvent(View view, int position);
    }

    public interface OnTabLoadListener {
        void onTabLoadCompleteEvent();
    }
}
