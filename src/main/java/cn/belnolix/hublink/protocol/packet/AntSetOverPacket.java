/*
 * A hub packet carrying only an uploadStatus code beyond Packet902's common fields.
 */
package cn.belnolix.hublink.protocol.packet;

public class AntSetOverPacket extends Packet902 {
    public int uploadStatus;
}
