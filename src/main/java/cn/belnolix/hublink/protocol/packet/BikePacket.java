/*
 * A hub packet giving a device's id, rssi, deviceType and transType.
 */
package cn.belnolix.hublink.protocol.packet;

public class BikePacket extends Packet902 {
    public long deviceId;
    public int rssi;
    public int deviceType;
    public int transType;
}
