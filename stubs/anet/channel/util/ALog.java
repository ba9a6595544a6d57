// Stand-in for the Alibaba network SDK (push stack) logger: only the members this app calls.
package anet.channel.util;

import android.util.Log;

public class ALog {
    public static void e(String tag, String msg, String seq, Throwable t, Object... args) {
        Log.e(tag, msg + (seq == null ? "" : " [seq:" + seq + "]"), t);
    }
}
