package com.belnolix.devicelib.base.control.entity;

/** One service UUID and one of its characteristic UUIDs. */
public class DeviceUUID {
    public final String serviceUuid;
    public final String characteristicUuid;

    public DeviceUUID(String serviceUuid, String characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }
}
