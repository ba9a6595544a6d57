/*
 * Empty class whose type alone carries the meaning, as for an event bus message.
 */
package com.garrilix.wifi.vfun.model;

public class SuggestLoadEvent {
}
