/*
 * A hub packet, with Packet902's common fields, carrying one ackPacketSerialNumber.
 */
package cn.belnolix.hublink.protocol.packet;

public class AckPacket extends Packet902 {
    public int ackPacketSerialNumber;
}
