/*
 * Carries which Config.FUNCTION a suggestion click chose; the value is fixed at construction and
 * cannot change.
 */
package com.garrilix.wifi.vfun.model;

import com.garrilix.wifi.vfun.utils.Config;

public class SuggestClickEvent {
    private Config.FUNCTION function;

    public SuggestClickEvent(Config.FUNCTION function) {
        this.function = function;
    }

    public Config.FUNCTION getFunction() {
        return function;
    }
}
