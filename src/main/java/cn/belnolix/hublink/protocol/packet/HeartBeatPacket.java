/*
 * A hub packet describing the hub itself: hubPower, sendFrequency, data source, remarks bytes,
 * limitBleName, limitUUID, rssi, network, ip and port, software and hardware info, and connect
 * mode.
 */
package cn.belnolix.hublink.protocol.packet;

public class HeartBeatPacket extends Packet902 {
    public int hubPower;
    public double sendFrequency;
    public int hubDataSource;
    public int hubRemarksLen;
    public byte[] hubRemarksBytes;
    public String limitBleName;
    public String limitUUID;
    public int rssi;
    public int networkSign;
    public String ip;
    public String port;
    public int softwareLen;
    public String softwareInfo;
    public int hardwareLen;
    public String hardwareInfo;
    public int hubConnectMode;
    public int hubOnOrOff;
}
