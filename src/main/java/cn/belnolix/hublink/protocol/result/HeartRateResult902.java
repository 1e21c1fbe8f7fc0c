/*
 * Turns a HeartRatePacket into a Result902 tagged dataType 0, copying device id, hub fields, RSSI,
 * heart rate and ANT+ device and transmission type.
 */
package cn.belnolix.hublink.protocol.result;

import cn.belnolix.hublink.protocol.packet.HeartRatePacket;

/**
 * dataType = 0 心率数据包
 *
 */
public class HeartRateResult902 extends Result902 {
		/**
		 * Boxed and copied from the packet, so it is null only if the packet's value was null.
		 */
		public Integer heartRate = 0;

		// ANT 心率设备类型
		public int deviceType;

		public int transType;

		/** 时间戳 */
		public long markTime;

		/**
		 * markTime is not set here, so it stays 0 unless assigned elsewhere, and toString then
		 * prints 0.
		 */
		public HeartRateResult902(HeartRatePacket heartRatePacket) {
				super(heartRatePacket.deviceId, heartRatePacket.hubId,
								heartRatePacket.hubMac, heartRatePacket.version, heartRatePacket.rssi, heartRatePacket.magicData);
				heartRate = heartRatePacket.heartRate;
				deviceType = heartRatePacket.deviceType;
				transType = heartRatePacket.transType;
				dataType = 0;
		}

		@Override
		public final String toString() {
				return "HeartRateResult902{" +
								"deviceType=" + deviceType +
								", transType=" + transType +
								", heartRate=" + heartRate +
								", markTime=" + markTime +
								"} " + super.toString();
		}

		public HeartRateResult902() {
		}
}
