/*
 * A hub packet reporting the hub's temperature, humidity, armband count, work time and report
 * counts.
 */
package cn.belnolix.hublink.protocol.packet;

public class HubWorkReportPacket extends Packet902 {
    public double temperature;
    public double humidity;
    public int armbandCount;
    public int workTime;
    public int reportSumCount;
    public int unReportSumTime;
}
