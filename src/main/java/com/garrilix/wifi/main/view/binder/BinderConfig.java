/*
 * Global mutable statics; each stays 0 until other code assigns it.
 */
package com.garrilix.wifi.main.view.binder;

/**
 * Item sizes drawn at random on each launch.
 */
public class BinderConfig {
    public static int itemWidth;
    public static int itemHeight;
    public static int itemPadding;
}
