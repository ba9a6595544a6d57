/*
 * Event recording whether a load failed and at which position. Both values are set once in the
 * constructor.
 */
package com.garrilix.wifi.bean;

public class JLLoadEvent {
    private boolean fail;
    private int position;

    public JLLoadEvent(boolean fail, int position) {
        this.fail = fail;
        this.position = position;
    }

    public boolean isFail() {
        return fail;
    }

    public int getPosition() {
        return position;
    }
}
