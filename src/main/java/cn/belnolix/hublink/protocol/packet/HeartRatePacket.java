/*
 * A hub packet with a device id, rssi, heartRate, deviceType and transType.
 */
package cn.belnolix.hublink.protocol.packet;

public class HeartRatePacket extends Packet902 {
    public long deviceId;
    public int rssi;
    public int heartRate;
    public int deviceType;
    public int transType;
}
