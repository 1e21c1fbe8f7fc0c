/*
 * Turns a CadencePacket into a Result902 tagged dataType 8, copying device id, hub fields, ANT+
 * device and transmission type and RSSI.
 */
package cn.belnolix.hublink.protocol.result;

import cn.belnolix.hublink.protocol.packet.CadencePacket;

/**
 * dataType = 8 ANT+踏频传感器数据
 *
 */
public class CadenceResult902 extends Result902 {
		/**
		 * ANT+设备类型
		 */
		public int deviceType;

		/** ANT+传输类型 */
		public int transType;

		/**
		 * Not copied from the packet, so both stay 0 until assigned elsewhere.
		 */
		public Integer cadence = 0;
		public Integer bikeCicleNum = 0;
		public int rssi;

		public CadenceResult902(CadencePacket cadencePacket) {
				super(cadencePacket.deviceId, cadencePacket.hubId, cadencePacket.hubMac,
								cadencePacket.version, cadencePacket.rssi, cadencePacket.magicData);
				deviceType = cadencePacket.deviceType;
				transType = cadencePacket.transType;
				dataType = 8;
				rssi = cadencePacket.rssi;
		}

		@Override
		public final String toString() {
				return "CadenceResult902{" +
								"deviceType=" + deviceType +
								", transType=" + transType +
								", cadence=" + cadence +
								", bikeCicleNum=" + bikeCicleNum +
								", markTime=" + 0 +
								"} " + super.toString();
		}

		public CadenceResult902() {
		}

		@Override
		public final int getRssi() {
				return rssi;
		}
}
