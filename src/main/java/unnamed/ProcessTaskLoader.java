/*
 * Builds, on a background thread, a list of other installed apps that may be offered for cleaning,
 * and reports them to a TaskLoadListener. doInBackground chooses its source by API level: running
 * app processes up to API 21, usage stats from the last minute on API 26 and later, and running
 * services in between. Each branch skips this app's own package and apps that ProcessUtils does
 * not mark cleanable. It also sets each item's checked flag from the white list and publishes
 * every kept item so onProgressUpdate can report its title. Before API 26 it also reads memory per
 * item and collapses the list by package; onPostExecute then hands the final list to the listener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 检测可以清理的任务
 */
public class ProcessTaskLoader extends AsyncTask<Void, TaskInfo, List<TaskInfo>> {

    private Context context;
    /**
     * Read once from the context; each loop breaks out at once if it is null, so a null manager
     * yields an empty list.
     */
    private PackageManager packageManager;
    /**
     * May be null; both callback sites check it before calling.
     */
    private TaskLoadListener callback;
    /**
     * Running sum in bytes of every PSS reading taken in the two pre-API-26 branches; nothing here
     * resets it, so it only grows across the task.
     */
    private long totalMemory = 0;

    /**
     * The listener may be null; the context and PackageManager both come from
     * AppApplication.getContext().
     */
    public ProcessTaskLoader(TaskLoadListener callback) {
        this.context = AppApplication.getContext();
        this.callback = callback;
        packageManager = context.getPackageManager();
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(List<TaskInfo> taskInfos) {
        // Runs on the main thread after doInBackground returns, so the listener may update views
        // directly.
        super.onPostExecute(taskInfos);
        if (callback != null) {
            callback.onTasksLoaded(taskInfos);
        }
    }

    @Override
    protected List<TaskInfo> doInBackground(Void... voids) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // procList is fetched for every API level, but only the branch at or below API 21 reads
        // it.
        List<ActivityManager.RunningAppProcessInfo> procList = mActivityManager.getRunningAppProcesses();

        List<TaskInfo> taskInfos = new ArrayList<>();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            //api小于等于21的使用老方法获取正在运行的APP进程列表
            int maxMemory = 0;
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procList) {
                try {
                    // A null PackageManager stops the whole loop rather than skipping one entry.
                    if (packageManager == null) {
                        break;
                    }
                    String pkgName = runningAppProcessInfo.processName;
                    // A process name that is not an installed package name, such as one with a ':'
                    // suffix, makes getApplicationInfo throw NameNotFoundException, and the catch
                    // below then drops that entry.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
                    // contains rather than equals also drops this app's own secondary processes,
                    // whose names begin with its package name.
                    if (applicationInfo == null
                            || pkgName.contains(context.getPackageName())
                            || applicationInfo == null || !ProcessUtils.isCleanable(applicationInfo)) {
                        continue;
                    }
                    // 只保留指定重要级别的进程
                    if (runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE_PRE_26
                            && runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                            && runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                        continue;
                    }

                    // White-listed packages start unchecked; all others start checked.
                    TaskInfo taskInfo = new TaskInfo(context, runningAppProcessInfo);
                    if (ProcessUtils.isInWhiteList(context, pkgName)) {
                        taskInfo.setChceked(false);
                    } else {
                        taskInfo.setChceked(true);
                    }
                    taskInfo.getAppinfo();
                    boolean isSpecialPkg = taskInfo.isGoodProcess();
                    if (isSpecialPkg) {
                        //一个pid可能有多个MemoryInfo
                        for (android.os.Debug.MemoryInfo memoryInfo : mActivityManager.getProcessMemoryInfo(new int[]{runningAppProcessInfo.pid})) {
                            //取得该进程的内存大小
                            long memSize = memoryInfo.getTotalPss() * 1024;

                            // If a pid yielded several MemoryInfo entries, the last value set
                            // would stand on the item, while totalMemory adds every one of them.
                            taskInfo.setMem(memSize);
                            totalMemory += memSize;
                            int tx = (memoryInfo.getTotalPss() * 1024);
                            if (tx > maxMemory) {
                                maxMemory = (memoryInfo.getTotalPss() * 1024);
                            }
                        }
                        if (maxMemory > 0) {
                            // The 200 ms pause before each published item paces the progress
                            // callbacks; ten kept apps take at least two seconds.
                            Thread.sleep(200);
                            taskInfos.add(taskInfo);
                            publishProgress(taskInfo);
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

            //这里获取近1分钟使用的包名
            long endTime = System.currentTimeMillis();
            // The query window is the 60,000 ms before now.
            long startTime = endTime - 60 * 1000;
            @SuppressLint("WrongConstant") List<UsageStats> lists = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
            for (UsageStats usageStats : lists) {
                try {
                    if (packageManager == null) {
                        break;
                    }
                    PackageInfo packageInfo = packageManager.getPackageInfo(usageStats.getPackageName(), PackageManager.GET_ACTIVITIES);

                    if (packageInfo == null) {
                        continue;
                    }
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName, 0);
                    // 过滤掉应用本身
                    if (applicationInfo == null
                            || packageInfo.packageName.contains(context.getPackageName())
                            || applicationInfo == null || !ProcessUtils.isCleanable(applicationInfo)) {
                        continue;
                    }
                    // This branch reads no memory, and the package merge at the end is skipped for
                    // API 26 and later, so items go out as found.
                    TaskInfo taskInfo = new TaskInfo(context, applicationInfo);
                    if (ProcessUtils.isInWhiteList(context, packageInfo.packageName)) {
                        taskInfo.setChceked(false);
                    } else {
                        taskInfo.setChceked(true);
                    }
                    Thread.sleep(200);
                    taskInfos.add(taskInfo);
                    publishProgress(taskInfo);
                } catch (Exception e) {
                }
            }
        } else {
            //api小于26使用老方法
            int maxMemory = 0;
            // Integer.MAX_VALUE asks for every running service, so one package can appear once per
            // service it runs.
            List<ActivityManager.RunningServiceInfo> runningServiceInfos = mActivityManager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfos) {
                try {
                    if (packageManager == null) {
                        break;
                    }
                    PackageInfo packageInfo = packageManager.getPackageInfo(runningServiceInfo.service.getPackageName(), PackageManager.GET_ACTIVITIES);

                    if (packageInfo == null) {
                        continue;
                    }
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName, 0);
                    // 过滤掉应用本身
                    if (applicationInfo == null
                            || packageInfo.packageName.contains(context.getPackageName())
                            || applicationInfo == null || !ProcessUtils.isCleanable(applicationInfo)) {
                        continue;
                    }
                    TaskInfo taskInfo = new TaskInfo(context, applicationInfo);

                    if (ProcessUtils.isInWhiteList(context, packageInfo.packageName)) {
                        taskInfo.setChceked(false);
                    } else {
                        taskInfo.setChceked(true);
                    }
                    // Items that fail isGoodProcess are dropped before any memory is read.
                    if (!taskInfo.isGoodProcess()) {
                        continue;
                    }
                    //一个pid可能有多个MemoryInfo
                    for (android.os.Debug.MemoryInfo memoryInfo : mActivityManager.getProcessMemoryInfo(new int[]{runningServiceInfo.pid})) {
                        //取得该进程的内存大小
                        long memSize = memoryInfo.getTotalPss() * 1024;

                        taskInfo.setMem(memSize);
                        totalMemory += memSize;
                        int tx = (memoryInfo.getTotalPss() * 1024);
                        if (tx > maxMemory) {
                            maxMemory = (memoryInfo.getTotalPss() * 1024);
                        }
                    }
                    if (maxMemory <= 0) {
                        continue;
                    }
                    Thread.sleep(200);
                    taskInfos.add(taskInfo);
                    publishProgress(taskInfo);
                } catch (Exception e) {
                    // A failing lookup or read skips only this service and the loop goes on.
                    continue;
                }
            }
        }
        // Below API 26 the list is collapsed to one item per package name through a HashMap, so
        // the returned order follows the map rather than the order items were found.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            HashMap<String, TaskInfo> map = new HashMap<>();
            for (TaskInfo taskInfo : taskInfos) {
                if (taskInfo.getMem() != 0) {
                    if (map.containsKey(taskInfo.getPackageName())) {
                        if (map.get(taskInfo.getPackageName()).getMem() < taskInfo.getMem()) {
                            map.put(taskInfo.getPackageName(), taskInfo);
                        }
                    } else {
                        map.put(taskInfo.getPackageName(), taskInfo);
                    }
                }
                map.put(taskInfo.getPackageName(), taskInfo);
            }
            Collection<TaskInfo> values = map.values();
            ArrayList<TaskInfo> taskInfo1 = new ArrayList<TaskInfo>(values);
            return taskInfo1;
        }
        return taskInfos;
    }

    @Override
    protected void onProgressUpdate(TaskInfo... values) {
        super.onProgressUpdate(values);
        if (callback != null) {
            // Every publishProgress call above passes exactly one TaskInfo, so values[0] is the
            // item just published.
            callback.onTaskLoading(values[0].getTitle());
        }
    }

    /**
     * Called on the main thread: onTaskLoading with the title of each published item, then
     * onTasksLoaded with the final list.
     */
    public interface TaskLoadListener {
        void onTasksLoaded(List<TaskInfo> taskInfoList);

        void onTaskLoading(String title);
    }
}
