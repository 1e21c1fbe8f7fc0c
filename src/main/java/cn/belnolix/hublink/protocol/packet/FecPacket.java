/*
 * A hub packet with a device's id, rssi and types plus its power, cadence, metabolism, calorie,
 * speed and heart-rate readings.
 */
package cn.belnolix.hublink.protocol.packet;

public class FecPacket extends Packet902 {
    public long deviceId;
    public int rssi;
    public int deviceType;
    public int transType;
    public int fecSumPower;
    public int fecInstantPower;
    public int fecCadence;
    public double fecMetabolism;
    public double calorieBurn;
    public double fecMetabolismTotal;
    public double fecSpeed;
    public int heartRate;
}
