/*
 * A task that builds the shared CookieManager cookie store from the storage key when that key is
 * non-empty, logging any exception instead of throwing it.
 */
package unnamed;

import android.text.TextUtils;

import anet.channel.util.ALog;

final class CookieStoreInitTask implements Runnable {

    @Override
    public void run() {
        try {
            if (!TextUtils.isEmpty(CookieManager.getStorageKey())) {
                CookieManager.cookieStore = new CookieManager.CookieStore(CookieManager.getStorageKey());
            }
        } catch (Exception e) {
            ALog.e("anet.CookieManager", "", null, e, new Object[0]);
        }
    }
}
