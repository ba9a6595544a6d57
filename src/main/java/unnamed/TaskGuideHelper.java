/*
 * Each start builds a new GoldDialogPresenter bound to the HomeFragmentCallback and asks it for
 * the task's gold. It passes the stored sid, the task name and the task id, with empty strings for
 * the other arguments.
 */
package unnamed;

import android.content.Context;

import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.utils.SpUtils;

/**
 * Claims the gold of a header guide task (sign, lottery, flop ...) as it is opened.
 */
public class TaskGuideHelper {
    private final Context context;
    private final HomeFragmentCallback callback;

    public TaskGuideHelper(Context context, HomeFragmentCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void start(MainHeaderTaskBean task) {
        new GoldDialogPresenter(callback).fetchGold(SpUtils.getString("sid", context), task.getTask(), "", "",
                task.getTaskid(), "");
    }
}
