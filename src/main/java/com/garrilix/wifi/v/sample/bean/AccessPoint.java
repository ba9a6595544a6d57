/*
 * Represents a network for the list and detail screens, built from a scan result or a saved
 * configuration and passed between activities as a Parcelable. Connection state arrives through
 * updateNetworkState, which keeps wifiInfo and networkInfo only for the matching network; these
 * drive getStatusString and the sort order. Before connecting, setPassword and then prepareConfig
 * build the configuration, and clearConfig drops or removes it. Identity is the SSID alone: it
 * decides equals and hashCode and is the last sort key.
 */
package com.garrilix.wifi.v.sample.bean;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.garrilix.wifi.R;

/**
 * One WiFi network: a scan result or a saved configuration, with its connection state.
 */
public class AccessPoint implements Comparable<AccessPoint>, Parcelable {
    private static final int SECURITY_NONE = 0;
    private static final int SECURITY_WEP = 1;
    private static final int SECURITY_PSK = 2;
    private static final int SECURITY_EAP = 3;

    public String ssid;
    public boolean active;
    public int channel;
    public boolean scanned;
    public boolean secured;
    public WifiConfiguration config;

    /**
     * Set only by the scan-result constructor and shared by all instances. getStatusString and
     * clearConfig read it, so at least one instance must have been built from a scan result in
     * this process.
     */
    private static Context context;
    private String bssid;
    private int security;
    /**
     * MIN_VALUE marks a network not seen in a scan; getLevel turns it into 0, and compareTo sorts
     * it below any measured signal.
     */
    private int rssi = Integer.MIN_VALUE;
    private String password;
    private WifiInfo wifiInfo;
    private NetworkInfo networkInfo;

    public AccessPoint(Context context, ScanResult result) {
        AccessPoint.context = context.getApplicationContext();
        ssid = result.SSID;
        bssid = result.BSSID;
        rssi = result.level;
        scanned = true;
        String cap = result.capabilities;
        // WEP is tested first, then PSK, then EAP, e.g. "[WPA2-PSK-CCMP][ESS]" gives PSK,
        // "[WPA2-EAP-CCMP][ESS]" gives EAP and "[ESS]" gives none.
        security = cap.contains("WEP") ? SECURITY_WEP : cap.contains("PSK") ? SECURITY_PSK
                : cap.contains("EAP") ? SECURITY_EAP : SECURITY_NONE;
        secured = security != SECURITY_NONE;
    }

    public AccessPoint(WifiConfiguration config) {
        // Saved SSIDs are quoted, and the pattern strips one leading and one trailing quote, so
        // "\"Home\"" becomes "Home".
        ssid = config.SSID == null ? "" : config.SSID.replaceAll("^\"|\"$", "");
        bssid = config.BSSID;
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            security = SECURITY_PSK;
        } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            security = SECURITY_EAP;
        } else {
            // With neither PSK nor EAP key management, a first WEP key makes the network WEP;
            // otherwise it is open.
            security = config.wepKeys[0] != null ? SECURITY_WEP : SECURITY_NONE;
        }
        secured = security != SECURITY_NONE;
        this.config = config;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; secured is recomputed, and
     * the password is not carried over.
     */
    protected AccessPoint(Parcel in) {
        ssid = in.readString();
        bssid = in.readString();
        security = in.readInt();
        rssi = in.readInt();
        active = in.readByte() != 0;
        channel = in.readInt();
        scanned = in.readByte() != 0;
        secured = security != SECURITY_NONE;
        config = in.readParcelable(WifiConfiguration.class.getClassLoader());
        wifiInfo = in.readParcelable(WifiInfo.class.getClassLoader());
        networkInfo = in.readParcelable(NetworkInfo.class.getClassLoader());
    }

    public static final Creator<AccessPoint> CREATOR = new Creator<AccessPoint>() {
        @Override
        public AccessPoint createFromParcel(Parcel in) {
            return new AccessPoint(in);
        }

        @Override
        public AccessPoint[] newArray(int size) {
            return new AccessPoint[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeInt(security);
        dest.writeInt(rssi);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeInt(channel);
        dest.writeByte((byte) (scanned ? 1 : 0));
        dest.writeParcelable(config, flags);
        dest.writeParcelable(wifiInfo, flags);
        dest.writeParcelable(networkInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getQuotedSsid() {
        return "\"" + ssid + "\"";
    }

    public void setConfig(WifiConfiguration config) {
        this.config = config;
    }

    public boolean isSaved() {
        return config != null;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLevel() {
        // Maps the RSSI to four buckets, 0 the weakest and 3 the strongest.
        return WifiManager.calculateSignalLevel(rssi, 4);
    }

    /**
     * Takes the state when the connection info belongs to this network and drops it otherwise.
     * Returns whether the state changed.
     */
    public boolean updateNetworkState(WifiConfiguration config, WifiInfo info, NetworkInfo networkInfo) {
        // Matches by quoted SSID, or by the given configuration when both its networkId and its
        // quoted SSID agree; that configuration is used for matching only, and the config field is
        // left unchanged.
        boolean mine = info != null && (getQuotedSsid().equals(info.getSSID())
                || config != null && config.networkId == info.getNetworkId() && getQuotedSsid().equals(config.SSID));
        if (mine) {
            // Counts as changed when the old or new state is missing or the detailed state
            // differs, e.g. CONNECTING then CONNECTED gives true, and CONNECTED twice gives false.
            boolean changed = wifiInfo == null || this.networkInfo == null || networkInfo == null
                    || this.networkInfo.getDetailedState() != networkInfo.getDetailedState();
            wifiInfo = info;
            this.networkInfo = networkInfo;
            return changed;
        }
        // Info for another network clears a previously held state, and that counts as a change.
        if (wifiInfo != null) {
            wifiInfo = null;
            this.networkInfo = null;
            return true;
        }
        return false;
    }

    public String getStatusString() {
        // Only the connection states listed below get a label; any other state, or no state, falls
        // back to the saved label or "".
        if (wifiInfo != null && networkInfo != null) {
            switch (networkInfo.getDetailedState()) {
                case CONNECTING:
                case AUTHENTICATING:
                    return context.getString(R.string.network_wifi_status_authenticating);
                case OBTAINING_IPADDR:
                    return context.getString(R.string.network_wifi_status_obtaining_ip_address);
                case CAPTIVE_PORTAL_CHECK:
                case VERIFYING_POOR_LINK:
                    return context.getString(R.string.network_wifi_status_connected_no_internet);
                case CONNECTED:
                    return context.getString(R.string.network_wifi_status_connected);
                default:
                    break;
            }
        }
        return isSaved() ? context.getString(R.string.network_wifi_status_saved) : "";
    }

    /**
     * Builds the configuration for addNetwork from the password. A saved network without a new
     * password keeps its configuration.
     */
    public void prepareConfig() {
        if (password == null && config != null) {
            return;
        }
        config = new WifiConfiguration();
        config.SSID = getQuotedSsid();
        if (security == SECURITY_WEP) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            // WEP and passphrase keys are wrapped in quotes, as the platform expects for text
            // keys.
            config.wepKeys[0] = "\"" + password + "\"";
        } else if (security == SECURITY_PSK) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            // Exactly 64 hex digits are passed raw as a hex key; anything else is quoted as a
            // passphrase, e.g. password1 becomes "\"password1\"".
            config.preSharedKey = password != null && password.matches("[0-9A-Fa-f]{64}") ? password : "\"" + password + "\"";
        } else if (security == SECURITY_EAP) {
            // EAP gets its key management bits only, and no credentials are set here.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
    }

    /**
     * Drops the configuration; with removeSaved the network is also removed from the system.
     */
    public void clearConfig(boolean removeSaved) {
        if (removeSaved && config != null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Removal goes by the configuration's networkId, and afterwards isSaved is false
            // either way.
            wifiManager.removeNetwork(config.networkId);
        }
        config = null;
    }

    @Override
    public int compareTo(@NonNull AccessPoint other) {
        // The connected network, the one holding wifiInfo, sorts first.
        if ((wifiInfo != null) != (other.wifiInfo != null)) {
            return wifiInfo != null ? -1 : 1;
        }
        if (rssi != other.rssi) {
            // Stronger signal comes first, e.g. -50 before -70, and ties fall back to the name
            // ignoring case.
            return Integer.compare(other.rssi, rssi);
        }
        return ssid.compareToIgnoreCase(other.ssid);
    }

    @Override
    public boolean equals(Object o) {
        // Two access points with the same SSID but different BSSIDs are equal, matching hashCode.
        return o instanceof AccessPoint && ssid.equals(((AccessPoint) o).ssid);
    }

    @Override
    public int hashCode() {
        return ssid.hashCode();
    }
}
