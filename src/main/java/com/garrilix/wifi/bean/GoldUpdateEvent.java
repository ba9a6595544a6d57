/*
 * Fieldless event type; an instance carries nothing beyond its class.
 */
package com.garrilix.wifi.bean;

public class GoldUpdateEvent {
}
