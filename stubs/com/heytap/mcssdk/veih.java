// Stand-in for the OPPO (heytap) push SDK: only the members this app calls; nothing is sent.
package com.heytap.mcssdk;

import android.content.Context;

import org.json.JSONObject;

public class veih {
    private static final veih instance = new veih();
    private boolean enabled;

    public static veih aobvf() {
        return instance;
    }

    public boolean klaom() {
        return enabled;
    }

    public void ohbvi(Context context, boolean enabled) {
        this.enabled = enabled;
    }

    public void bavs(Context context, String title, String content, JSONObject extras, Object callback) {
    }
}
