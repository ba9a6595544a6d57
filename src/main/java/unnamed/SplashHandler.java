/*
 * Bound to the main looper whichever thread builds it, so every message reaches the callback,
 * unchanged, on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler that hands every message to its callback.
 */
public class SplashHandler extends Handler {

    private final MessageCallback callback;

    public SplashHandler(MessageCallback callback) {
        super(Looper.getMainLooper());
        // Must not be null, because handleMessage calls it unconditionally.
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.handleMessage(msg);
    }

    public interface MessageCallback {
        void handleMessage(Message msg);
    }
}
