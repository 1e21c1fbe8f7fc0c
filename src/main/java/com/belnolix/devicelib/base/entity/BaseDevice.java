/*
 * Abstract base of devices, holding only their MAC address string.
 */
package com.belnolix.devicelib.base.entity;

public abstract class BaseDevice {
    public String macAddress;
}
