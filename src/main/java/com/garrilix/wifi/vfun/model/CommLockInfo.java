/*
 * One row of the locked-app list: an installed app, its package name, whether it is locked and
 * whether it is a system app. It is Parcelable, so it can be put into an Intent or Bundle.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, or values
 * land in the wrong fields.
 */
package com.garrilix.wifi.vfun.model;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class CommLockInfo implements Parcelable {
    private String packageName;
    private ApplicationInfo appInfo;
    private boolean locked;
    private boolean sysApp;

    public CommLockInfo(ApplicationInfo appInfo, boolean locked) {
        this.packageName = appInfo.packageName;
        this.appInfo = appInfo;
        this.locked = locked;
        // sysApp is computed once from FLAG_SYSTEM and has no setter; only locked changes after
        // construction.
        this.sysApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    protected CommLockInfo(Parcel in) {
        packageName = in.readString();
        appInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        // Each boolean is one byte, 1 for true and 0 for false, read in the order writeToParcel
        // wrote them.
        locked = in.readByte() != 0;
        sysApp = in.readByte() != 0;
    }

    public static final Creator<CommLockInfo> CREATOR = new Creator<CommLockInfo>() {
        @Override
        public CommLockInfo createFromParcel(Parcel in) {
            return new CommLockInfo(in);
        }

        @Override
        public CommLockInfo[] newArray(int size) {
            return new CommLockInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeParcelable(appInfo, flags);
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeByte((byte) (sysApp ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isSysApp() {
        return sysApp;
    }
}
