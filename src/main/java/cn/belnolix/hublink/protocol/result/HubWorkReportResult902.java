/*
 * Turns a hub work report packet into a Result902 with no device id, copying temperature,
 * humidity, armband count, work time, total report count and unreported time.
 */
package cn.belnolix.hublink.protocol.result;

import cn.belnolix.hublink.protocol.packet.HubWorkReportPacket;

/**
 * 集线器工作上报包
 *
 */
public class HubWorkReportResult902 extends Result902 {
    public double temperature;
    public double humidity;
    public int armbandCount;
    public int workTime;
    public int reportSumCount;
    public int unReportSumTime;

    /**
     * Unlike the other results here, this constructor does not assign dataType, so it keeps the
     * value left by Result902's constructor.
     */
    public HubWorkReportResult902(HubWorkReportPacket hubWorkReportPacket) {
        super(null, hubWorkReportPacket.hubId, hubWorkReportPacket.hubMac,
                hubWorkReportPacket.version, hubWorkReportPacket.magicData);
        temperature = hubWorkReportPacket.temperature;
        humidity = hubWorkReportPacket.humidity;
        armbandCount = hubWorkReportPacket.armbandCount;
        workTime = hubWorkReportPacket.workTime;
        reportSumCount = hubWorkReportPacket.reportSumCount;
        unReportSumTime = hubWorkReportPacket.unReportSumTime;
    }

    @Override
    public final String toString() {
        return "HubWorkReportResult902 [" +
                "hubId =" + hubId + ", " +
                "hubMac =" + hubMac + ", " +
                "temperature =" + temperature + ", " +
                "humidity =" + humidity + ", " +
                "armbandCount=" + armbandCount + ", " +
                "workTime=" + workTime + ", " +
                "reportSumCount=" + reportSumCount + ", " +
                "unReportSumTime=" + unReportSumTime + "]";
    }

    /**
     * Leaves every field at its default.
     */
    public HubWorkReportResult902() {
    }
}
