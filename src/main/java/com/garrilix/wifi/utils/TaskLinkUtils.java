/*
 * Delegates to UrlUtils: a task link is any dispatch link, and its task is the dispatch id.
 */
package com.garrilix.wifi.utils;

public class TaskLinkUtils {

    public static boolean isTaskLink(String link) {
        return UrlUtils.isDispatchLink(link);
    }

    public static String getTask(String link) {
        return UrlUtils.getDispatchId(link);
    }
}
