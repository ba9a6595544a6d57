/*
 * Posts an ongoing notification whose custom layout shows coin progress and opens
 * HomeSplashActivity when tapped. A lazily created singleton offers two builders. showNotification
 * uses the platform builder with the "media" channel and id 0, and showCompatNotification uses
 * NotificationCompat with id 100. Both build the PendingIntent and RemoteViews the same way and
 * fill in the text through updateCoinViews.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.HomeSplashActivity;
import com.garrilix.wifi.utils.DeviceUtil;
import com.garrilix.wifi.utils.ScreenUtils;

public class NotificationHelper {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private static volatile NotificationHelper instance;

    private NotificationHelper() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Removes every notification this app has posted, including both ids used here.
     */
    public void cancelAll(NotificationManager mNotificationManager) {
        mNotificationManager.cancelAll();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void showNotification(Context context, NotificationManager mNotificationManager, double coinCur, long usedFree, double coinMax) {

            Intent mNotificationIntent = new Intent(context, HomeSplashActivity.class);
            // The request code is Math.random()*1000+1 truncated, which gives 1 to 1000.
            // FLAG_UPDATE_CURRENT updates any existing PendingIntent that has the same code.
            PendingIntent mPendingNotificationIntent = PendingIntent
                    .getActivity(context, new Double(Math.random() * 1000 + 1).intValue(),
                            mNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notice_net_view_layout);
            // A tap anywhere in click_lay fires the same intent as tapping the notification
            // itself.
            remoteViews.setOnClickPendingIntent(R.id.click_lay, mPendingNotificationIntent);
            updateCoinViews(remoteViews, context, coinCur, usedFree, coinMax);// 更新界面文字
            // The channel-based builder needs Android O, so on N and N_MR1 this method posts
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationManager.notify(
                        0,
                        new Notification.Builder(context,"media").setSmallIcon(R.drawable.ic_launcher)
                                .setContentTitle("")
                                .setContentText("")
                                .setOngoing(true)
                                .setShowWhen(true)
                                .setContentIntent(mPendingNotificationIntent)
                                .setCustomContentView(remoteViews)
                                .setCustomBigContentView(remoteViews)
                                        .build());
            }
    }


    public void showCompatNotification(Context context, NotificationManager mNotificationManager, double coinCur, long usedFree, double coinMax) {

        Intent mNotificationIntent = new Intent(context, HomeSplashActivity.class);
        PendingIntent mPendingNotificationIntent = PendingIntent
                .getActivity(context, new Double(Math.random() * 1000 + 1).intValue(),
                        mNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews contentViews = new RemoteViews(context.getPackageName(),
                R.layout.notice_net_view_layout);

        updateCoinViews(contentViews, context, coinCur, usedFree, coinMax);

        // The builder uses the application context, while the layout and icons come from the
        // context passed in.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppApplication.getContext());
        builder.setContent(contentViews)
                .setContentTitle("")
                .setContentText("")
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.ic_launcher))
                .setOngoing(true)
                .setTicker("")
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(mPendingNotificationIntent);
        // Id 100 differs from showNotification's 0, so each post replaces only its own earlier
        // notification and both can be shown at once.
        mNotificationManager.notify(100, builder.build());


    }

    @RequiresApi(api = 23)
    private void updateCoinViews(RemoteViews contentViews, Context context, double coinCur, long usedFree, double coinMax) {
        if (contentViews == null)
            return;

        // Padding is 5dp on small screens and 13dp otherwise, converted to pixels and applied to
        // all four sides.
        int size = ScreenUtils.dp2px(context, DeviceUtil.isSmallScreen() ? 5.0F : 13.0F);
        contentViews.setViewPadding(R.id.click_lay,size,size,size,size);

        // 今日连接获赚获取红包已达上限
        if (coinCur <= 0 && coinMax <= 0) {
            contentViews.setTextViewText(R.id.coin_desc, "今日流量奖励任务已完成");
            contentViews.setTextViewText(R.id.coin_text, "金币已被掏空了");
            return;
        }
        // Every other case shows the connecting text and coinCur truncated to an int, so 12.7
        // becomes 12, placed into the notice_gold string and rendered as HTML.
        if (coinCur >= coinMax && coinMax != 0) {
            contentViews.setTextViewText(R.id.coin_desc, "连接网络赚钱中...");
            contentViews.setTextViewText(R.id.coin_text, Html.fromHtml(context.getString(R.string.notice_gold, ((int) coinCur) + "")));
            return;
        } else {
            contentViews.setTextViewText(R.id.coin_desc, "连接网络赚钱中...");
            contentViews.setTextViewText(R.id.coin_text, Html.fromHtml(context.getString(R.string.notice_gold, ((int) coinCur) + "")));
        }



    }

}
