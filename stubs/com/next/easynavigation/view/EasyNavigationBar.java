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
    private vtaoef tabClickListener;
    private aobvf tabLoadListener;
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
        oeavm();
    }

    public EasyNavigationBar oeavm() {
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

    public EasyNavigationBar y(String[] titleItems) { this.titleItems = titleItems; return this; }

    public EasyNavigationBar b(int[] normalIcons) { this.normalIcons = normalIcons; return this; }

    public EasyNavigationBar h(int[] selectIcons) { this.selectIcons = selectIcons; return this; }

    public EasyNavigationBar hxmet(List<Fragment> fragments) { this.fragments = fragments; return this; }

    public EasyNavigationBar ivbm(FragmentManager fragmentManager) { this.fragmentManager = fragmentManager; return this; }

    public EasyNavigationBar atevm(int iconSize) { this.iconSize = iconSize; return this; }

    public EasyNavigationBar v(int textSize) { this.textSize = textSize; return this; }

    public EasyNavigationBar w(int textTop) { this.textTop = textTop; return this; }

    public EasyNavigationBar c(int normalTextColor) { this.normalTextColor = normalTextColor; return this; }

    public EasyNavigationBar l(int selectTextColor) { this.selectTextColor = selectTextColor; return this; }

    public EasyNavigationBar f(ImageView.ScaleType scaleType) { this.scaleType = scaleType; return this; }

    public EasyNavigationBar ithjt(int navigationBackground) { this.navigationBackground = navigationBackground; return this; }

    public EasyNavigationBar r(vtaoef tabClickListener) { this.tabClickListener = tabClickListener; return this; }

    public EasyNavigationBar u(boolean smoothScroll) { return this; }

    public EasyNavigationBar voshk(boolean canScroll) { return this; }

    public EasyNavigationBar vbmaf(int mode) { return this; }

    public EasyNavigationBar a(int navigationHeight) { this.navigationHeight = navigationHeight; return this; }

    public EasyNavigationBar voaws(int lineHeight) { this.lineHeight = lineHeight; return this; }

    public EasyNavigationBar imfoh(int lineColor) { this.lineColor = lineColor; return this; }

    public EasyNavigationBar ivyfh(boolean hasPadding) { return this; }

    public EasyNavigationBar vacdx(int hintPointLeft) { this.hintPointLeft = hintPointLeft; return this; }

    public EasyNavigationBar kahwv(int hintPointTop) { this.hintPointTop = hintPointTop; return this; }

    public EasyNavigationBar vtkoh(int hintPointSize) { this.hintPointSize = hintPointSize; return this; }

    public EasyNavigationBar oghmo(int msgPointLeft) { return this; }

    public EasyNavigationBar heva(int msgPointTop) { return this; }

    public EasyNavigationBar vkwoi(int msgPointTextSize) { return this; }

    public EasyNavigationBar ghjbv(int msgPointSize) { return this; }

    public EasyNavigationBar n(int pointColor) { this.hintPointColor = pointColor; return this; }

    public EasyNavigationBar p(int centerIconSize) { return this; }

    public EasyNavigationBar q(int centerLayoutHeight) { return this; }

    public EasyNavigationBar o(int centerLayoutBottomMargin) { return this; }

    public EasyNavigationBar x(int centerLayoutRule) { return this; }

    public EasyNavigationBar s(aobvf tabLoadListener) { this.tabLoadListener = tabLoadListener; return this; }

    public void vofhi() {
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
            tabLoadListener.ohbvi();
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
                j(index, false);
            }
        });
        tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        icons.add(icon);
        titles.add(title);
        hintPoints.add(hintPoint);
    }

    public void j(int position, boolean smoothScroll) {
        View tab = tabRow.getChildAt(position);
        if (tabClickListener != null && (position == current
                ? tabClickListener.mikuw(tab, position) : tabClickListener.moxvmv(tab, position))) {
            return;
        }
        if (position < fragments.size() && position != current) {
            fragmentManager.beginTransaction().hide(fragments.get(current)).show(fragments.get(position))
                    .commitAllowingStateLoss();
        }
        current = position;
        showSelection();
    }

    public void m(int position, boolean show) {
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

    public interface vtaoef {
        boolean mikuw(View view, int position);

        boolean moxvmv(View view, int position);
    }

    public interface aobvf {
        void ohbvi();
    }
}
