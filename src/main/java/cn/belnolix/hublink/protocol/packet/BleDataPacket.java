/*
 * A hub packet carrying raw message bytes from a device id under a uuid.
 */
package cn.belnolix.hublink.protocol.packet;

public class BleDataPacket extends Packet902 {
    public long deviceId;
    public String uuid;
    public byte[] bleMessage;
}
