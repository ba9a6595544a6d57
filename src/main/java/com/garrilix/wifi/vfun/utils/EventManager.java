/*
 * Hands out EventBus's default instance, so all callers post to and subscribe on the same bus.
 */
package com.garrilix.wifi.vfun.utils;

import org.greenrobot.eventbus.EventBus;

public class EventManager {

    public static EventBus getBus() {
        return EventBus.getDefault();
    }
}
