/*
 * A hub packet pairing a device id with its connectResult code.
 */
package cn.belnolix.hublink.protocol.packet;

public class BleConnectedPacket extends Packet902 {
    public long deviceId;
    public int connectResult;
}
