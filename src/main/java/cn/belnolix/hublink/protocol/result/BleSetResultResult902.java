/*
 * Turns a BLE configuration-result packet into a Result902 tagged dataType 13, keeping the device
 * id, hub fields, the UUID the setting applied to and the result code.
 */
package cn.belnolix.hublink.protocol.result;

import cn.belnolix.hublink.protocol.packet.BleSetResultPacket;

/**
 * dataType = 13
 * 蓝牙配置结果包
 *
 */
public class BleSetResultResult902 extends Result902 {
    public String uuid;
    public int bleSetResult;

    public BleSetResultResult902(BleSetResultPacket bleSetResultPacket) {
        super(bleSetResultPacket.deviceId, bleSetResultPacket.hubId, bleSetResultPacket.hubMac,
                bleSetResultPacket.version, bleSetResultPacket.magicData);
        uuid = bleSetResultPacket.uuid;
        bleSetResult = bleSetResultPacket.bleSetResult;
        dataType = 13;
    }

    @Override
    public final String toString() {
        return "BleSetResultResult902{" +
                "uuid='" + uuid + '\'' +
                ", bleSetResult=" + bleSetResult +
                "} " + super.toString();
    }

    public BleSetResultResult902() {
    }
}
