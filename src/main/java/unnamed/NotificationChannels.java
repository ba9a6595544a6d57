/*
 * Registers the low-importance "media" channel, titled 通知栏, with the system notification manager.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The notification channel "media" that the ongoing notifications post to (Android 8+).
 */
public class NotificationChannels {

    /**
     * TargetApi only silences the API lint check and adds no guard, so callers must call this on
     * Android 8 or later. Creating the channel again with the same id does not add a second one.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(Context context) {
        NotificationChannel channel = new NotificationChannel("media", "通知栏", NotificationManager.IMPORTANCE_LOW);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }
}
