/*
 * Holds one heart-rate sample with its UTC value and time text, ordered by UTC so a sorted list of
 * samples runs oldest first.
 */
package com.belnolix.devicelib.base.protocol.entity;

/**
 * 心率数据
 */
public class HeartRateData implements Comparable {

    public long utc;//utc
    public String time;//时间
    public int heartRate;//心率

    @Override
    public final int compareTo(Object o) {
        // Any argument that is not a HeartRateData throws ClassCastException; Long.compare avoids
        // the overflow that subtracting two longs could cause.
        HeartRateData other = (HeartRateData) o;
        return Long.compare(utc, other.utc);
    }

    @Override
    public final String toString() {
        return "\nHeartRateData{" + "\nutc=" + utc + "\ntime=" + time + "\nheartRate=" + heartRate + "\n" + '}'+ "\n";
    }
}
