/*
 * Event with a type and a position, both fixed at construction. GUESS_IDIOM (4000) is the one type
 * value defined here.
 */
package com.garrilix.wifi.bean;

public class TaskContinueEvent {
    public static final int GUESS_IDIOM = 4000;

    private int type;
    private int position;

    public TaskContinueEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }
}
