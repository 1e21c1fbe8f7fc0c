/*
 * A hub packet holding a BLE device's broadcast: its mac, name, uuid, rssi, bleDataFlag and raw
 * bytes.
 */
package cn.belnolix.hublink.protocol.packet;

public class BleBroadcastPacket extends Packet902 {
    public int bleLen;
    public String bleMac;
    public String bleName;
    public String uuid;
    public int rssi;
    public int bleDataFlag;
    public byte[] bleBroadcastOrgBytes;
}
