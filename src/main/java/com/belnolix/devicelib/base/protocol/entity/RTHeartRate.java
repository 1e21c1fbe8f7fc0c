/*
 * Carries one real-time heart-rate reading tagged with the device address and a UTC value; the
 * no-argument constructor leaves mac null and both numbers zero.
 */
package com.belnolix.devicelib.base.protocol.entity;

/**
 * 实时心率
 */
public class RTHeartRate {

    public String mac;//设备Mac地址
    public int heartRate;//实时心率
    public long utc;//UTC

    public RTHeartRate() {
    }

    public RTHeartRate(String mac, int heartRate, long utc) {
        this.mac = mac;
        this.heartRate = heartRate;
        this.utc = utc;
    }

    @Override
    public final String toString() {
        return "RTHeartRate{" +
                "mac='" + mac + '\'' +
                ", heartRate=" + heartRate +
                ", utc=" + utc +
                '}';
    }
}
