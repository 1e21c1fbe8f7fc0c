/*
 * A hub packet reporting a bleSetResult code for a device id and uuid.
 */
package cn.belnolix.hublink.protocol.packet;

public class BleSetResultPacket extends Packet902 {
    public long deviceId;
    public String uuid;
    public int bleSetResult;
}
