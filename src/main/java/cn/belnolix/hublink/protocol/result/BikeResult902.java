/*
 * Turns a BikePacket into a Result902 tagged dataType 1, copying device id, hub fields, ANT+
 * device and transmission type and RSSI.
 */
package cn.belnolix.hublink.protocol.result;

import cn.belnolix.hublink.protocol.packet.BikePacket;

/**
 * 封装：接受到的数据
 * dataType = 1
 * ANT+自行车数据
 *
 */
public class BikeResult902 extends Result902 {
		/**
		 * ANT+设备类型
		 */
		public int deviceType;

		/**
		 * ANT+传输类型
		 */
		public int transType;

		/**
		 * Cadence, wheel count, speed and distance are not copied from the packet, so they stay 0
		 * or 0.0 until assigned elsewhere; being boxed, they are null only if set to null.
		 */
		public Integer cadence = 0;
		public Integer bikeCicleNum = 0;

		public Double speed = 0.0;
		public Double distance = 0.0;
		public int rssi;

		public BikeResult902(BikePacket bikePacket) {
				super(bikePacket.deviceId, bikePacket.hubId,
								bikePacket.hubMac, bikePacket.version, bikePacket.rssi, bikePacket.magicData);
				deviceType = bikePacket.deviceType;
				transType = bikePacket.transType;
				dataType = 1;
				rssi = bikePacket.rssi;
		}

		@Override
		public final String toString() {
				return "BikeResult902{" +
								"deviceType=" + deviceType +
								", transType=" + transType +
								", cadence=" + cadence +
								", bikeCicleNum=" + bikeCicleNum +
								", speed=" + speed +
								", distance=" + distance +
								", rssi=" + rssi +
								", markTime=" + 0 +
								"} " + super.toString();
		}

		public BikeResult902() {
		}

		@Override
		public final int getRssi() {
				return rssi;
		}
}
