/*
 * Turns a BLE connection-state packet into a Result902 tagged dataType 12;
 * HubDeviceCache.bindDeviceToHub consumes it to attach or detach a cached device.
 */
package cn.belnolix.hublink.protocol.result;

import cn.belnolix.hublink.protocol.packet.BleConnectedPacket;

/**
 *  dataType = 12
 * 蓝牙连接状态包
 *
 */
public class BleConnectedResult902 extends Result902 {
		/**
		 * In bindDeviceToHub, 1 binds the device to its hub and marks it connected; any other
		 * value clears both.
		 */
		public int connectResult;

		public BleConnectedResult902(BleConnectedPacket bleConnectedPacket) {
				super(bleConnectedPacket.deviceId, bleConnectedPacket.hubId,
								bleConnectedPacket.hubMac, bleConnectedPacket.version, bleConnectedPacket.magicData);
				connectResult = bleConnectedPacket.connectResult;
				dataType = 12;
		}

		@Override
		public final String toString() {
				return "BleConnectedResult902{" +
								"connectResult=" + connectResult +
								"} " + super.toString();
		}

		public BleConnectedResult902() {
		}
}
