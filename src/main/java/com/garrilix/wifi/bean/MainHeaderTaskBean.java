/*
 * Read-only header task entry made of six strings: a name, a task, an ad type, an ad gold value
 * and two task ids. Because adGold is a string, any arithmetic on it needs a parse first.
 */
package com.garrilix.wifi.bean;

public class MainHeaderTaskBean {
    private String name;
    private String task;
    private String adtype;
    private String adGold;
    private String adTaskid;
    private String taskid;

    public String getName() {
        return name;
    }

    public String getTask() {
        return task;
    }

    public String getAdtype() {
        return adtype;
    }

    public String getAdGold() {
        return adGold;
    }

    public String getAdTaskid() {
        return adTaskid;
    }

    public String getTaskid() {
        return taskid;
    }
}
