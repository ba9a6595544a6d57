/*
 * Builds a RemoteViews tool bar of five shortcut areas and posts it as an ongoing notification.
 * Each area is bound to its own PendingIntent, which launches HomeSplashActivity with a JumpPage
 * value. showNotification posts through the compat builder under id 100. showNotificationO repeats
 * the same view setup but posts through a channel builder under id 0. The network type is read
 * once per call, so the speed-up and Wi-Fi zone targets stay fixed until the notification is
 * rebuilt. The singleton holds no state between calls, so either method can be called again on
 * every update.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.HomeSplashActivity;
import com.garrilix.wifi.utils.NetworkUtils;

/**
 * Builds the ongoing tool-bar notification with five shortcut buttons. Each button opens
 * HomeSplashActivity with a different JumpPage extra.
 */
public class ToolBarNotificationHelper {

    /**
     * The field is volatile so the double-checked lock below never hands out a partly constructed
     * instance.
     */
    private static volatile ToolBarNotificationHelper instance;
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ToolBarNotificationHelper() {}

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both passed the outer one from each building an instance.
     */
    public static ToolBarNotificationHelper getInstance() {
        if (instance == null) {
            synchronized (ToolBarNotificationHelper.class) {
                if (instance == null) {
                    instance = new ToolBarNotificationHelper();
                }
            }
        }
        return instance;
    }


    /**
     * bottomTypeIndex picks the highlighted button. The manager must be non-null, and each call
     * rebuilds every intent and view from scratch.
     */
    public void showNotification(Context context, NotificationManager mNotificationManager,int bottomTypeIndex){
        //网络类型
        NetworkUtils.NetworkType curNetType = NetworkUtils.getNetworkType();
        // Holds each PendingIntent's request code, 1 to 5, and has no other use.
        int index;
        //主页
        Intent mainIntent = new Intent(context,HomeSplashActivity.class);
        // Every intent targets the same activity and differs only in its JumpPage value.
        mainIntent.putExtra("JumpPage", HomeActivity.JUMP_HOME);
        // One request code per button keeps the five PendingIntents apart, since they differ
        // only in extras. With equal codes, FLAG_UPDATE_CURRENT reuses one PendingIntent and
        // overwrites its extras.
        index = 1;
        PendingIntent contentHome = PendingIntent.getActivity(context, index, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Request code 2, for speed-up; this PendingIntent is attached only while on Wi-Fi.
        Intent phoneSpeedIntent = new Intent(context,HomeSplashActivity.class);
        phoneSpeedIntent.putExtra("JumpPage",HomeActivity.JUMP_SPEED_UP);
        index = 2;
        PendingIntent contentPhoneSpeed = PendingIntent.getActivity(context, index, phoneSpeedIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        Intent coolIntent = new Intent(context,HomeSplashActivity.class);
        coolIntent.putExtra("JumpPage",HomeActivity.JUMP_WIFI_COOL);
        index = 3;
        PendingIntent contentCool = PendingIntent.getActivity(context, index, coolIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        // Request code 4, for net speed, which is bound on every network.
        Intent netSpeedIntent = new Intent(context,HomeSplashActivity.class);
        netSpeedIntent.putExtra("JumpPage",HomeActivity.JUMP_SPEED);
        index = 4;
        PendingIntent contentNetSpeed = PendingIntent.getActivity(context, index, netSpeedIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The Wi-Fi zone target, which like speed-up is used only while on Wi-Fi.
        Intent cengNetIntent = new Intent(context,HomeSplashActivity.class);
        cengNetIntent.putExtra("JumpPage",HomeActivity.JUMP_CENG_NET);
        index = 5;
        PendingIntent contentCengNet = PendingIntent.getActivity(context, index, cengNetIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        // All the view ids set below belong to notice_tool_view_layout.
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notice_tool_view_layout);
        view.setOnClickPendingIntent(R.id.mainLay,contentHome);
        // Off Wi-Fi, the speed-up and Wi-Fi zone buttons open the home page instead.
        if(curNetType == NetworkUtils.NetworkType.NETWORK_WIFI){
            view.setOnClickPendingIntent(R.id.phoneSpeedLay,contentPhoneSpeed);
            view.setOnClickPendingIntent(R.id.wifiZoneLay,contentCengNet);
        }else{
            view.setOnClickPendingIntent(R.id.phoneSpeedLay,contentHome);
            view.setOnClickPendingIntent(R.id.wifiZoneLay,contentHome);
        }

        // Cool and net speed keep their own targets whatever the network.
        view.setOnClickPendingIntent(R.id.coolLay,contentCool);
        view.setOnClickPendingIntent(R.id.netSpeedLay,contentNetSpeed);
        // bottomTypeIndex 0..4 selects the highlighted button: home, speed-up, cool, net speed,
        // Wi-Fi zone. The highlighted button gets a red icon and #FF4838 text, the rest #666666.
        // Any other value highlights none.
        view.setImageViewResource(R.id.mainIv,bottomTypeIndex == 0 ? R.mipmap.icon_anquan_red : R.mipmap.icon_anquan);
        view.setImageViewResource(R.id.phoneSpeedIv,bottomTypeIndex == 1 ? R.mipmap.icon_jiasu_red : R.mipmap.icon_jiasu);
        view.setImageViewResource(R.id.coolIv,bottomTypeIndex == 2 ?R.mipmap.icon_jiangwen_red : R.mipmap.icon_jiangwen);
        view.setImageViewResource(R.id.netSpeedIv,bottomTypeIndex == 3 ?R.mipmap.icon_cesu_red : R.mipmap.icon_cesu);
        view.setImageViewResource(R.id.wifiZoneIv, bottomTypeIndex == 4 ? R.mipmap.icon_fcw_red : R.mipmap.icon_fcw);

        // With bottomTypeIndex 3, for example, only netSpeedIv gets its red icon and only
        // netSpeedTv turns #FF4838.
        view.setTextColor(R.id.mainTv, Color.parseColor(bottomTypeIndex == 0 ? "#FF4838" : "#666666"));
        view.setTextColor(R.id.phoneSpeedTv,Color.parseColor(bottomTypeIndex == 1 ? "#FF4838" :"#666666"));
        view.setTextColor(R.id.coolTv, Color.parseColor(bottomTypeIndex == 2 ? "#FF4838" :"#666666"));
        view.setTextColor(R.id.netSpeedTv, Color.parseColor(bottomTypeIndex == 3 ? "#FF4838" :"#666666"));
        view.setTextColor(R.id.wifiZoneTv,Color.parseColor(bottomTypeIndex == 4 ? "#FF4838" :"#666666"));

        // The builder uses the application context, not the context passed in.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppApplication.getContext());
        // setOngoing(true) keeps the notification from being swiped away, and a tap on it outside
        // the buttons fires contentHome, the same intent as mainLay.
        builder.setContent(view)
                .setContentTitle("")
                .setContentText("")
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_launcher))
                .setOngoing(true)
                .setTicker("")
                .setPriority(Notification.PRIORITY_MAX) // 设置该通知优先级
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentHome);
        // A fixed id of 100 makes each call replace the previous notification instead of adding
        // another.
        mNotificationManager.notify(100, builder.build());
    }


    /**
     * Same buttons and highlighting as showNotification, built with the channel-based builder. It
     * posts only on Android 8+, so below that nothing is shown. Id 0 keeps it apart from the id
     * 100 notification.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void showNotificationO(Context context, NotificationManager mNotificationManager,int bottomTypeIndex) {

        //网络类型
        NetworkUtils.NetworkType curNetType = NetworkUtils.getNetworkType();
        // Request codes 1 to 5 match those in showNotification, and intents that differ only in
        // extras match. So with FLAG_UPDATE_CURRENT both methods reuse and refresh the same five
        // PendingIntents.
        int index;
        //主页
        Intent mainIntent = new Intent(context,HomeSplashActivity.class);
        // The setup is identical to showNotification, so any change to one method's buttons must
        // be mirrored in the other.
        mainIntent.putExtra("JumpPage",HomeActivity.JUMP_HOME);
        index = 1;
        PendingIntent contentHome = PendingIntent.getActivity(context, index, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent phoneSpeedIntent = new Intent(context,HomeSplashActivity.class);
        phoneSpeedIntent.putExtra("JumpPage",HomeActivity.JUMP_SPEED_UP);
        index = 2;
        PendingIntent contentPhoneSpeed = PendingIntent.getActivity(context, index, phoneSpeedIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent coolIntent = new Intent(context,HomeSplashActivity.class);
        coolIntent.putExtra("JumpPage",HomeActivity.JUMP_WIFI_COOL);
        index = 3;
        PendingIntent contentCool = PendingIntent.getActivity(context, index, coolIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        Intent netSpeedIntent = new Intent(context,HomeSplashActivity.class);
        netSpeedIntent.putExtra("JumpPage",HomeActivity.JUMP_SPEED);
        index = 4;
        PendingIntent contentNetSpeed = PendingIntent.getActivity(context, index, netSpeedIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent cengNetIntent = new Intent(context,HomeSplashActivity.class);
        cengNetIntent.putExtra("JumpPage",HomeActivity.JUMP_CENG_NET);
        index = 5;
        PendingIntent contentCengNet = PendingIntent.getActivity(context, index, cengNetIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        // A fresh RemoteViews is made on each call, so nothing carries over from the previous
        // notification.
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notice_tool_view_layout);
        view.setOnClickPendingIntent(R.id.mainLay,contentHome);
        // Same fallback as showNotification: off Wi-Fi, both buttons open contentHome.
        if(curNetType == NetworkUtils.NetworkType.NETWORK_WIFI){
            view.setOnClickPendingIntent(R.id.phoneSpeedLay,contentPhoneSpeed);
            view.setOnClickPendingIntent(R.id.wifiZoneLay,contentCengNet);
        }else{
            view.setOnClickPendingIntent(R.id.phoneSpeedLay,contentHome);
            view.setOnClickPendingIntent(R.id.wifiZoneLay,contentHome);
        }

        // Cool and net speed get their own targets here too, whatever the network.
        view.setOnClickPendingIntent(R.id.coolLay,contentCool);
        view.setOnClickPendingIntent(R.id.netSpeedLay,contentNetSpeed);



        // Same highlight rule as showNotification: bottomTypeIndex 0 to 4 reddens one button, and
        // any other value reddens none.
        view.setImageViewResource(R.id.mainIv,bottomTypeIndex == 0 ? R.mipmap.icon_anquan_red : R.mipmap.icon_anquan);
        view.setImageViewResource(R.id.phoneSpeedIv,bottomTypeIndex == 1 ? R.mipmap.icon_jiasu_red : R.mipmap.icon_jiasu);
        view.setImageViewResource(R.id.coolIv,bottomTypeIndex == 2 ?R.mipmap.icon_jiangwen_red : R.mipmap.icon_jiangwen);
        view.setImageViewResource(R.id.netSpeedIv,bottomTypeIndex == 3 ?R.mipmap.icon_cesu_red : R.mipmap.icon_cesu);
        view.setImageViewResource(R.id.wifiZoneIv,bottomTypeIndex == 4 ? R.mipmap.icon_fcw_red : R.mipmap.icon_fcw);
        view.setTextColor(R.id.mainTv, Color.parseColor(bottomTypeIndex == 0 ? "#FF4838" : "#666666"));
        view.setTextColor(R.id.phoneSpeedTv,Color.parseColor(bottomTypeIndex == 1 ? "#FF4838" :"#666666"));
        view.setTextColor(R.id.coolTv, Color.parseColor(bottomTypeIndex == 2 ? "#FF4838" :"#666666"));
        view.setTextColor(R.id.netSpeedTv, Color.parseColor(bottomTypeIndex == 3 ? "#FF4838" :"#666666"));
        view.setTextColor(R.id.wifiZoneTv,Color.parseColor(bottomTypeIndex == 4 ? "#FF4838" :"#666666"));
        // The channel constructor of Notification.Builder exists only from API 26, above the N
        // level the annotation requires, hence this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8+ the notification only appears if the "media" channel exists.
            mNotificationManager.notify(0,new Notification.Builder(context, "media")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("")
                    .setContentText("")
                    .setOngoing(true)
                    .setShowWhen(true)
                    .setContentIntent(contentHome)
                    //通知栏使用的remoteview
                    .setCustomContentView(view)
                    //展开后的通知也使用同一个view
                    .setCustomBigContentView(view)
                    .build());
        }


    }


}
