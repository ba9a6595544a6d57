/*
 * One entry of a junk list: its package, display name, icon, size in a long, a file type code, a
 * path and a checked state. Every field is set in the constructor, and only checked can change
 * afterwards.
 */
package com.garrilix.wifi.vfun.model;

import android.graphics.drawable.Drawable;

public class JunkFileItem {
    private String packageName;
    private String name;
    private Drawable icon;
    private long size;
    private int fileType;
    private String path;
    private boolean checked;

    public JunkFileItem(String packageName, String name, Drawable icon, long size, int fileType, String path, boolean checked) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
        this.size = size;
        this.fileType = fileType;
        this.path = path;
        this.checked = checked;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getSize() {
        return size;
    }

    public int getFileType() {
        return fileType;
    }

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The checked value passed to the constructor is the starting selection; this setter is the
     * only way to change it.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
