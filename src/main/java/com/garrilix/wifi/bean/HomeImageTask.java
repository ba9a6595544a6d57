/*
 * Declares no fields or methods; instances carry only their type.
 */
package com.garrilix.wifi.bean;

public class HomeImageTask {
}
