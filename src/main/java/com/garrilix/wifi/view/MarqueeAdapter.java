/*
 * Base adapter for XMarqueeView: subclasses create item views in makeView and fill them in
 * bindView. The list and one change listener let the view refresh when setDatas or
 * notifyDataChanged is called.
 */
package com.garrilix.wifi.view;

import android.view.View;

import java.util.List;

public abstract class MarqueeAdapter<T> {
    protected List<T> datas;
    //用于监测数据是否发生变化，如果发生变化就刷新View
    private OnDataChangedListener listener;

    /**
     * A null list is rejected here with a RuntimeException. setDatas still accepts null, and
     * getCount then reports 0.
     */
    public MarqueeAdapter(List<T> datas) {
        this.datas = datas;
        if (this.datas == null) {
            throw new RuntimeException("XMarqueeView datas is Null");
        }
    }

    /**
     * 设置数据
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataChanged();
    }

    /**
     * 通知数据发生变化
     */
    public void notifyDataChanged() {
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * 获取列表总条目数
     */
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * 创建每个条目样式
     */
    public abstract View makeView(XMarqueeView parent);

    /**
     * 绑定条目数据
     */
    public abstract void bindView(View parent, View view, int position);

    /**
     * 设置更新监听
     */
    public void setOnDataChangedListener(OnDataChangedListener listener) {
        // Only one listener is kept; each call replaces the previous one, and null removes it.
        this.listener = listener;
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
