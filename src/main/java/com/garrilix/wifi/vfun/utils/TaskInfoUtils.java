/*
 * Makes a new list holding the same TaskInfo references; the tasks themselves are shared, not
 * copied, and a null list throws.
 */
package com.garrilix.wifi.vfun.utils;

import com.garrilix.wifi.bean.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskInfoUtils {

    /**
     * A copy of the list, so the shown list may change while the copy is worked through.
     */
    public static List<TaskInfo> cloneList(List<TaskInfo> list) {
        return new ArrayList<>(list);
    }
}
