// Stand-in for the push SDKs: there is no push service here, so the init calls do nothing.
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

public class PushInitializer {

    /**
     * True only when the entry with this process's pid is named exactly after the package, which
     * is the default process. A process named with a ":" suffix gives false.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == android.os.Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        // Reached when no running process entry matches this pid.
        return false;
    }

    /**
     * Does nothing with the application, so calling it has no effect.
     */
    public static void initPreAndAccs(Application application) {
    }

    /**
     * Does nothing with the context, so calling it has no effect.
     */
    public static void initPushService(Context context) {
    }
}
