/*
 * Mutable detect-list entry with an item type and status as ints, an item text, a title, a list of
 * string items and an end flag. Every field has a plain setter, so one object can be reused as its
 * values change. Unset fields stay 0, null or false.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class WifiDetectBean {
    private int itemType;
    private int itemStatus;
    private String itemText;
    private String title;
    private List<String> items;
    private boolean end;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * The list is stored by reference, so later changes to the passed list show through getItems.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
