/*
 * Turns an AckPacket into a Result902 tagged dataType 11, keeping the hub fields and the serial
 * number of the packet being acknowledged; no device id is carried.
 */
package cn.belnolix.hublink.protocol.result;

import cn.belnolix.hublink.protocol.packet.AckPacket;

/**
 * 封装：接收到的数据
 * dataType = 11
 * 应答包
 *
 */
public class AckResult902 extends Result902 {
		/** 被应答的包序号	*/
		public int ackPacketSerialNumber;

		public AckResult902(AckPacket ackPacket) {
				// Passes null in the device-id position, since an ack names only the hub.
				super(null, ackPacket.hubId, ackPacket.hubMac, ackPacket.version, ackPacket.magicData);
				ackPacketSerialNumber = ackPacket.ackPacketSerialNumber;
				dataType = 11;
		}

		@Override
		public final String toString() {
				return "AckResult902{" +
								"ackPacketSerialNumber=" + ackPacketSerialNumber +
								"} " + super.toString();
		}

		/**
		 * Leaves every field, dataType included, at its default.
		 */
		public AckResult902() {
		}
}
