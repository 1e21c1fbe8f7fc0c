package cn.belnolix.hublink.protocol.packet;

/**
 * Fields every packet from a hub carries.
 */
public class Packet902 {
    public int hubId;
    public String hubMac;
    public int version;
    public int magicData;
}
