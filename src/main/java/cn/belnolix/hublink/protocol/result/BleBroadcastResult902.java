/*
 * Turns a BLE broadcast packet into a Result902 tagged dataType 4, keeping hub fields, the
 * broadcaster's MAC, name, UUID, RSSI, data flag, length and raw advertisement bytes. The device
 * id is passed as null, so the broadcaster is identified by bleMac, not deviceId.
 */
package cn.belnolix.hublink.protocol.result;

import cn.belnolix.hublink.protocol.packet.BleBroadcastPacket;
import cn.belnolix.hublink.utils.HexUtil;

/**
 * dataType = 4
 * 蓝牙广播包
 *
 */
public class BleBroadcastResult902 extends Result902 {
		/**
		 * 蓝牙数据标识
		 */
		public int bleDataFlag;

		/**
		 * 此包数据的长度
		 */
		public int bleLen;
		/**
		 * MAC地址
		 */
		public String bleMac;
		/**
		 * 蓝牙名字
		 */
		public String bleName;
		/** 读取的UUID	*/
		public String uuid;
		/** 蓝牙信号强度 	*/
		public int rssi;
		/**
		 * 原始广播数据
		 */
		public byte[] bleBroadcastOrgBytes;

		public BleBroadcastResult902(BleBroadcastPacket bleBroadcastPacket) {
				super(null, bleBroadcastPacket.hubId,
								bleBroadcastPacket.hubMac, bleBroadcastPacket.version, bleBroadcastPacket.magicData);
				dataType = 4;
				bleLen = bleBroadcastPacket.bleLen;
				bleMac = bleBroadcastPacket.bleMac;
				bleName = bleBroadcastPacket.bleName;
				uuid = bleBroadcastPacket.uuid;
				rssi = bleBroadcastPacket.rssi;
				bleDataFlag = bleBroadcastPacket.bleDataFlag;
				// Stores the packet's array itself, not a copy.
				bleBroadcastOrgBytes = bleBroadcastPacket.bleBroadcastOrgBytes;
		}

		@Override
		public final String toString() {
				return "BleBroadcastResult902 [" +
								"\nhubId=" + hubId +
								"\ndeviceId=" + deviceId +
								"\ndeviceHexId=" + deviceHexId +
								"\ndataType=" + dataType +
								"\nbleLen =" + bleLen +
								"\nbleName =" + bleName +
								"\nuuid =" + uuid +
								"\nbleMac=" + bleMac +
								"\nrssi=" + rssi +
								"\nbleBroadcastOrgBytes=" + (bleBroadcastOrgBytes != null ? HexUtil.bytesToHexString(bleBroadcastOrgBytes) : "null") +
								"\n" + ']';
		}

		public BleBroadcastResult902() {
		}

		@Override
		public final int getRssi() {
				return rssi;
		}
}
