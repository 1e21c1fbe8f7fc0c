/*
 * Turns a BLE data packet into a Result902 tagged dataType 14, keeping the device id, hub fields,
 * the UUID read from and the raw message bytes.
 */
package cn.belnolix.hublink.protocol.result;

import cn.belnolix.hublink.protocol.packet.BleDataPacket;
import cn.belnolix.hublink.utils.HexUtil;

/**
 * 数据上传包 dataType = 14 蓝牙数据包
 *
 */
public class BleDataResult902 extends Result902 {
    /** 读取的UUID */
    public String uuid;
    /**
     * Holds the packet's array itself, not a copy; toString prints it as hex.
     */
    public byte[] bleMessage;

    public BleDataResult902(BleDataPacket bleDataPacket) {
        super(bleDataPacket.deviceId, bleDataPacket.hubId, bleDataPacket.hubMac, bleDataPacket.version, bleDataPacket.magicData);
        uuid = bleDataPacket.uuid;
        bleMessage = bleDataPacket.bleMessage;
        dataType = 14;
    }

    @Override
    public final String toString() {
        return "BleDataResult902{" +
                "uuid='" + uuid + '\'' +
                ", bleMessage=" + HexUtil.bytesToHexString(bleMessage) +
                "} " + super.toString();
    }

    public BleDataResult902() {
    }
}
