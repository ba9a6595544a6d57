/*
 * Holds one group of a junk list: title, checked state, a type code, a size and the JunkFileItem
 * entries. size is set by the caller, not summed from items, so whoever fills the group keeps the
 * two in step.
 */
package com.garrilix.wifi.vfun.model;

import java.util.List;

public class GroupItem {
    private String title;
    private boolean checked;
    private int type;
    private long size;
    private List<JunkFileItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public List<JunkFileItem> getItems() {
        return items;
    }

    public void setItems(List<JunkFileItem> items) {
        this.items = items;
    }
}
