/*
 * A hub packet holding a device id, errCode, deviceType and transType.
 */
package cn.belnolix.hublink.protocol.packet;

public class AntSetPacket extends Packet902 {
    public long deviceId;
    public int errCode;
    public int deviceType;
    public int transType;
}
