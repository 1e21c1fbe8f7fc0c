/*
 * Holds the fields shared by all result types: the device id in numeric and hex form, hub
 * identity, version, rssi, magicData and an untyped sender. Subclasses fill it through a
 * constructor; the six-argument form chains to the five-argument one and then sets rssi, so rssi
 * stays 0 unless it is passed.
 */
package cn.belnolix.hublink.protocol.result;

/**
 * Common part of every result built from a hub packet. dataType tells the kind of packet.
 */
public abstract class Result902 {
    public int dataType;
    /**
     * A boxed Long, so it can be null; the constructors store whatever they are given.
     */
    public Long deviceId;
    public String deviceHexId;
    public int hubId;
    public String hubMac;
    public int version;
    public int rssi;
    public int magicData;
    public Object sender;

    public Result902() {
    }

    public Result902(Long deviceId, int hubId, String hubMac, int version, int magicData) {
        this.deviceId = deviceId;
        this.hubId = hubId;
        this.hubMac = hubMac;
        this.version = version;
        this.magicData = magicData;
    }

    public Result902(Long deviceId, int hubId, String hubMac, int version, int rssi, int magicData) {
        this(deviceId, hubId, hubMac, version, magicData);
        this.rssi = rssi;
    }

    public int getRssi() {
        return rssi;
    }

    public int getMagicData() {
        return magicData;
    }

    @Override
    public String toString() {
        // magicData is not printed, so two results that differ only in it print alike.
        return "Result902{" +
                "dataType=" + dataType +
                ", deviceId=" + deviceId +
                ", deviceHexId='" + deviceHexId + '\'' +
                ", hubId=" + hubId +
                ", hubMac='" + hubMac + '\'' +
                ", version=" + version +
                ", rssi=" + rssi +
                ", sender=" + sender +
                '}';
    }
}
