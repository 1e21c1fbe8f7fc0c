/*
 * Turns a hub heartbeat packet into a Result902 tagged dataType 5, with no device id. It copies
 * the same hub-state values that Hub's constructor takes (power, send frequency, data source,
 * remark bytes, name and UUID limits, network flag, IP, port, software and hardware text, connect
 * mode) plus remark, software and hardware lengths, RSSI and the hub's on/off state. The lengths
 * are copied as sent and not checked against the arrays or strings they describe.
 */
package cn.belnolix.hublink.protocol.result;

import cn.belnolix.hublink.protocol.packet.HeartBeatPacket;
import cn.belnolix.hublink.utils.HexUtil;

/**
 * 封装：接受到的数据
 * dataType = 5
 * 心跳包
 *
 */
public class HeartBeatResult902 extends Result902 {
		/**
		 * A second copy of magicData, also passed to the superclass; getMagicData returns this
		 * copy.
		 */
		public int magicData;
		public int hubPower;
		public double sendFrequency;

		public int hubDataSource;
		public int hubRemarksLen;
		public byte[] hubRemarksBytes;

		public String limitBleName;
		public String limitUUID;
		public int rssi;

		public int networkSign;

		public String ip;
		public String port;

		public int softwareLen;
		public String softwareInfo;

		public int hardwareLen;
		public String hardwareInfo;

		public int hubConnectMode;

		/**
		 * 当前集线器开关状态
		 */
		public int hubOnOrOff;

		public HeartBeatResult902(HeartBeatPacket heartBeatPacket) {
				// Uses the form without RSSI, so RSSI lives only in this class's field and is read
				// through the getRssi override.
				super(null, heartBeatPacket.hubId, heartBeatPacket.hubMac, heartBeatPacket.version, heartBeatPacket.magicData);

				magicData = heartBeatPacket.magicData;
				hubPower = heartBeatPacket.hubPower;
				sendFrequency = heartBeatPacket.sendFrequency;
				hubDataSource = heartBeatPacket.hubDataSource;
				hubRemarksLen = heartBeatPacket.hubRemarksLen;

				// Stores the packet's array itself, not a copy.
				hubRemarksBytes = heartBeatPacket.hubRemarksBytes;
				limitBleName = heartBeatPacket.limitBleName;
				limitUUID = heartBeatPacket.limitUUID;
				rssi = heartBeatPacket.rssi;

				networkSign = heartBeatPacket.networkSign;
				ip = heartBeatPacket.ip;
				port = heartBeatPacket.port;
				softwareLen = heartBeatPacket.softwareLen;
				softwareInfo = heartBeatPacket.softwareInfo;
				hardwareLen = heartBeatPacket.hardwareLen;
				hardwareInfo = heartBeatPacket.hardwareInfo;
				hubConnectMode = heartBeatPacket.hubConnectMode;
				hubOnOrOff = heartBeatPacket.hubOnOrOff;
				dataType = 5;
		}

		public HeartBeatResult902() {
		}

		@Override
		public final int getMagicData() {
				return magicData;
		}

		@Override
		public final String toString() {
				// Prints rssi twice; both read this class's field, so the two always match.
				return "HeartBeatResult902{" +
								"magicData=" + magicData +
								", hubPower=" + hubPower +
								", sendFrequency=" + sendFrequency +
								", hubDataSource=" + hubDataSource +
								", hubRemarksLen=" + hubRemarksLen +
								", hubRemarksBytes=" + HexUtil.bytesToHexString(hubRemarksBytes) +
								", limitBleName='" + limitBleName + '\'' +
								", limitUUID='" + limitUUID + '\'' +
								", rssi=" + rssi +
								", networkSign=" + networkSign +
								", ip='" + ip + '\'' +
								", port='" + port + '\'' +
								", softwareLen=" + softwareLen +
								", softwareInfo='" + softwareInfo + '\'' +
								", hardwareLen=" + hardwareLen +
								", hardwareInfo='" + hardwareInfo + '\'' +
								", hubConnectMode=" + hubConnectMode +
								", hubOnOrOff=" + hubOnOrOff +
								", dataType=" + dataType +
								", deviceId=" + deviceId +
								", deviceHexId='" + deviceHexId + '\'' +
								", hubId=" + hubId +
								", hubMac='" + hubMac + '\'' +
								", version=" + version +
								", rssi=" + rssi +
								", sender=" + sender +
								'}';
		}

		@Override
		public final int getRssi() {
				return rssi;
		}
}
