/*
 * Sets up the app's process-wide state and third-party SDKs, and tracks when the app moves between
 * foreground and background. onCreate runs first: it initialises storage, registers the activity
 * lifecycle callbacks, works out whether this is the main process and picks the channel, and only
 * then decides whether to start the deferred and late SDK setup. The lifecycle callbacks keep a
 * count of started activities. When the app comes back to the foreground, that count and the
 * stored start and stop times decide whether the splash screen is shown again. Static fields hold
 * the context, the channel, the OAID and the session id so other classes can read them without a
 * reference to this instance.
 */
package com.garrilix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cat.ereza.customactivityoncrash.activity.DefaultErrorActivity;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.bumptech.glide.Glide;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.WelcomeActivity;
import com.garrilix.wifi.utils.ChannelUtils;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpHelper;
import com.garrilix.wifi.vfun.activity.GestureUnlockLockActivity;
import com.garrilix.wifi.vfun.utils.AppConfig;
import com.garrilix.wifi.vfun.utils.LockSettings;
import com.garrilix.wifi.web.WebInitializer;
import com.meituan.android.walle.ChannelInfo;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

import unnamed.AdSdkManager;
import unnamed.DelayedTask;
import unnamed.OaidHelper;
import unnamed.PluginSdkManager;
import unnamed.PushInitializer;
import unnamed.TaskScheduler;

public class AppApplication extends LitePalApplication {
    private static AppApplication instance;

    /**
     * Created in onCreate, so addActivity, removeFromStack and finishAllActivities fail if they
     * are called before it.
     */
    private static List<Activity> activityStack;
    public static Context appContext;
    private static String sessionId = "";
    private static long lastStartTime;

    private static long lastStopTime = 0;
    /**
     * Number of started activities minus stopped ones. A change from 0 to 1 marks a return to the
     * foreground, and a change from 1 to 0 marks a move to the background.
     */
    public static int startedActivityCount = 0;
    public static boolean isCloseAllAd;
    public static String sessionIdCache;
    public static boolean atmEnabled = false;
    public static boolean isDebug;
    public static String umengChannel;
    private boolean isMainProcess;
    public static int counter = 0;
    public static boolean isHomeResumed = false;
    public static int appStartTimes = 0;
    public static boolean initialized;

    public static String oaid = "";
    public static boolean skipSplash;

    /**
     * Called by OaidHelper with the device id. An empty result is stored as "", so oaid is never
     * left null by this callback.
     */
    private OaidHelper.IdsCallback oaidCallback = new OaidHelper.IdsCallback() {
        @Override
        public void onIdsValid(@NonNull String idValue) {
            Log.e("OnIdsAvalid OAID : ", idValue);
            if (!TextUtils.isEmpty(idValue)) {
                oaid = idValue;
            } else {
                oaid = "";
            }
        }
    };

    public static boolean isDebugBuild() {
        Log.i("bbz","isDebug = " + isDebug);
        return isDebug;
    }

    /**
     * Loads the id lazily from SpHelper under "sid" and caches it. While the stored value is
     * empty, every call reads storage again.
     */
    public static String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = SpHelper.get("sid", appContext);
        }
        return sessionId;
    }

    public static Context getContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    // Keeps the font scale fixed at 1 regardless of the system setting
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    private void registerActivityCallbacks() {
        long registerCallbackTime = System.currentTimeMillis();
        // The callbacks are registered early in onCreate so that the first activity start is
        // already counted.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.log("JLAppApplication", "onActivityStarted  ");
                startedActivityCount++;
                // Runs only for the first started activity. When shouldShowSplash approves, the
                // current activity is replaced by WelcomeActivity.
                if (startedActivityCount == 1) {
                    lastStartTime = System.currentTimeMillis();
                    if (shouldShowSplash()) {
                        Intent intent = new Intent(activity, WelcomeActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                    LogUtils.log("JLAppApplication", " 从后台到前台  ");
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof HomeActivity) {
                    isHomeResumed = true;
                }
                LogUtils.log("JLAppApplication", "onActivityResumed activity = " + activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                // Stores the background time that shouldShowSplash later subtracts from the next
                // start time, and resets HomeActivity's foreground counter.
                if (startedActivityCount == 0) {
                    lastStopTime = System.currentTimeMillis();
                    LogUtils.log("JLAppApplication", " 前台回到了后台 ");
                    HomeActivity.foregroundCount = 0;
                }
                if (activity instanceof HomeActivity) {
                    isHomeResumed = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        Log.e("JLAppApplication", "registerActivity init spend =" + (System.currentTimeMillis() - registerCallbackTime));
    }

    public static AppApplication getInstance() {
        return instance;
    }

    private void initBugReport() {
        Log.i("bbz","initBugReport isDebug = " + isDebug);
        // The crash screen is configured only when isDebug is true at the moment this method runs.
        if(isDebug){
            CaocConfig.Builder.create()
                    .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
                    .enabled(true)
                    .showErrorDetails(true)
                    .showRestartButton(true)
                    .logErrorOnRestart(true)
                    .trackActivities(true)
                    .minTimeBetweenCrashesMs(2000)
                    .errorDrawable(R.drawable.customactivityoncrash_error_image)
                    .restartActivity(HomeActivity.class)
                    .errorActivity(DefaultErrorActivity.class)
                    .eventListener(null)
                    .apply();
        }
    }

    private void initGuide() {
        // Hawk defaults to false here, so push starts when the key is missing or false, but only
        // in the process that PushInitializer treats as main. Push setup runs on its own thread so
        // it does not block startup.
        if (!Hawk.get("KEY_SHOW_GUIDE", false)) {
            if (PushInitializer.isMainProcess(this)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PushInitializer.initPushService(getContext());
                    }
                }).start();
            }
        }
    }

    private void setWebViewDataDirSuffix() {
        // On API 28 and later, each process that uses WebView needs its own data directory. Any
        // process whose name differs from the package name therefore gets its process name as the
        // suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            String packageName = getPackageName();
            if (!TextUtils.isEmpty(packageName) && !packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    private void initX5() {
        long initX5Time = System.currentTimeMillis();
        WebInitializer.initX5();
        Log.e("JLAppApplication", "initX5 init spend =" + (System.currentTimeMillis() - initX5Time));
    }

    /**
     * Counts app starts. The stored count is first reset to 0 whenever DateUtils.isWithinDays(9)
     * returns false. For example, a stored 4 becomes 5, and then the count and today's date are
     * saved.
     */
    private void updateAppStartTimes() {
        if (!DateUtils.isWithinDays(9)) {
            Hawk.put("KEY_APP_START_TIMES", 0);
        }
        appStartTimes = Hawk.get("KEY_APP_START_TIMES", 0);
        appStartTimes++;
        Hawk.put("KEY_APP_START_TIMES", appStartTimes);
        Hawk.put("KEY_APP_START_TIMES_DATE", DateUtils.getTodayString());
        Log.e("JLAppApplication", "appStartTimes = " + appStartTimes);
    }

    // The splash is shown again when the app returns after more than 10 seconds in the background
    private boolean shouldShowSplash() {
        // Local copies are taken because the static lastStopTime is overwritten below.
        long lastStartTime=AppApplication.lastStartTime;
        long lastStopTime=AppApplication.lastStopTime;

        long showSplashTime = lastStartTime - lastStopTime;
        // A stop time of 0 means this is the first start since launch. That start is counted, but
        // no splash is shown.
        if (lastStopTime == 0) {
            updateAppStartTimes();
            showSplashTime = 0;
        }
        if (skipSplash) {
            skipSplash = false;
            showSplashTime = 0;
        }
        // Setting the stop time to the start time means the first-start branch cannot run again in
        // this process. For example, start at t0, then stop at t1 = t0+5000, then start at t2 =
        // t1+12000. The difference of 12000 is greater than 10000, so the splash shows and the
        // start is counted.
        AppApplication.lastStopTime = lastStartTime;
        if (showSplashTime > 10 * 1000) {
            updateAppStartTimes();
        }
        Log.e("JLAppApplication", "showSplash time = " + showSplashTime);
        return showSplashTime > 10 * 1000;
    }

    public static String getUmengChannel() {
        return umengChannel;
    }

    private void loadUmengChannel() {
        // The channel comes from the APK's channel info, read through ChannelUtils. When that info
        // is absent or empty, "110" is used.
        ChannelInfo channelInfo = ChannelUtils.getInstance().getChannelInfo(appContext);
        if (channelInfo != null && !TextUtils.isEmpty(channelInfo.getChannel())) {
            umengChannel = channelInfo.getChannel();
        } else {
            umengChannel = "110";
        }
    }

    private void initPluginSdk() {
        PluginSdkManager.getInstance().init(this);
    }

    private void initAdSdk() {
        Log.e("JLAppApplication", "TTMediationSDK_SDK_Init ----------- ");
        long adSdkInitTime = System.currentTimeMillis();
        AdSdkManager.init(this);
        Log.e("JLAppApplication", "TTAd init spend =" + (System.currentTimeMillis() - adSdkInitTime));
    }

    private void initOaid() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The OAID is requested only on API 28 and later. On older devices oaid keeps its
            // initial "".
            new OaidHelper(oaidCallback).requestIds(getApplicationContext());
        }
    }

    private void initUmeng() {
        Log.e("JLAppApplication", "Umeng channel = " + umengChannel + " App id = 10009");
        initGuide();

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    /**
     * Finds this process's name by matching the current pid against the running app processes.
     * Returns null if there is no context, no ActivityManager, or no match.
     */
    public String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == android.os.Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Sets isMainProcess to true only when the process for this pid is named exactly as the
     * package. Any exception leaves it false, which stops X5 and the crash screen from starting in
     * initDeferred.
     */
    private void checkMainProcess() {
        long checkMainProcessTime = System.currentTimeMillis();
        try {
            isMainProcess = false;
            ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
            int pid = android.os.Process.myPid();
            String packageName = getPackageName();
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid && info.processName.startsWith(packageName)) {
                    if (packageName.equals(info.processName)) {
                        isMainProcess = true;
                        return;
                    }
                    String[] strings = info.processName.split(":");
                    if (strings.length > 1) {
                        String sub_name = strings[strings.length - 1];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("JLAppApplication", "initProcessInfo init spend =" + (System.currentTimeMillis() - checkMainProcessTime));
    }

    /**
     * OAID and analytics start immediately. X5 and the crash screen wait 3000 ms and run only in
     * the main process. That relies on checkMainProcess having run earlier in onCreate.
     */
    public void initDeferred() {
        initOaid();
        initUmeng();
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isMainProcess) {
                    initX5();
                    initBugReport();
                }
            }
        }, 3000L);
    }

    public void initLateSdks() {
        initAdSdk();
        initPluginSdk();
    }

    public void removeFromStack(Activity activity) {
        activityStack.remove(activity);
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Every tracked activity except the gesture lock screen is finished. The list is then cleared,
     * so the lock screen is no longer tracked either.
     */
    public void finishAllActivities() {
        for (Activity activity : activityStack) {
            if (activity != null && !(activity instanceof GestureUnlockLockActivity)) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * True for the channels "110" to "113". Because "110" is the fallback, a build with no channel
     * info also counts as special.
     */
    public boolean isSpecialChannel() {
        return "110".equals(umengChannel) || "111".equals(umengChannel) || "112".equals(umengChannel)
                || "113".equals(umengChannel);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        activityStack = new ArrayList<Activity>();
        // Hawk must be built before anything below reads or writes it, including
        // loadUmengChannel's callers and the guide check.
        Hawk.init(appContext).build();
        AppConfig.init(this);
        LockSettings.getInstance().attach(this);
        registerActivityCallbacks();
        setWebViewDataDirSuffix();
        checkMainProcess();
        // isDebug is set only after registerActivityCallbacks and checkMainProcess have run. It
        // must be set before initDeferred schedules initBugReport, which reads it.
        isDebug = false;
        loadUmengChannel();
        PushInitializer.initPreAndAccs(this);
        // Here Hawk defaults to true. Deferred and late SDK setup is skipped only when the guide
        // flag is true or missing and the channel is special. In every other case both setups run.
        if (!Hawk.get("KEY_SHOW_GUIDE", true) || !isSpecialChannel()) {
            initDeferred();
            initLateSdks();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        Log.d("JLAppApplication", "onTrimMemory level = " + level);
        // When the UI is hidden, Glide's memory cache is cleared completely. Then Glide trims
        // according to the given level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

}
