/*
 * Kills the background processes of every checked entry in the given task list, off the main
 * thread. The ActivityManager is fetched once in the constructor from the passed Context, and
 * doInBackground walks the list returned by TaskInfoUtils.cloneList rather than the stored list
 * itself.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.utils.TaskInfoUtils;

import java.util.List;

public class ClearTasksTask extends AsyncTask<Void, Void, Void> {
    private List<TaskInfo> taskInfos;
    private ActivityManager activityManager;
    public ClearTasksTask(Context context, List<TaskInfo> taskInfos){
        this.taskInfos = taskInfos;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        List<TaskInfo> stateCloneTaskInfoList = TaskInfoUtils.cloneList(taskInfos);
        for(TaskInfo task : stateCloneTaskInfoList){
            // Unchecked entries are skipped. Each checked entry's package name goes to
            // killBackgroundProcesses, so duplicate packages are simply requested twice.
            if (task.isChceked()) {
                activityManager.killBackgroundProcesses(task.getAppinfo().packageName);
			}
        }
        return null;
    }
}
