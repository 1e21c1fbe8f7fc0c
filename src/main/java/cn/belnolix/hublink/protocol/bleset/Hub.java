/*
 * Holds one hub's state as public fields: id, version, MAC, remark bytes, IP and port, network
 * flag, software and hardware text, the limitBleName and limitUUID strings, data source, power,
 * send frequency, update time and connect mode. The full constructor fills every field except
 * openHubConnectModeStatus and sender, and marks the hub active. The empty constructor leaves
 * every field at its Java default. HubDeviceCache reads these objects from hubCache and assigns
 * one to a BleDevice when a connect result reports status 1.
 */
package cn.belnolix.hublink.protocol.bleset;

import cn.belnolix.hublink.utils.HexUtil;

/**
 * 封装：接受到的数据
 */
public class Hub {
		public int hubId;
		public int version;
		public String hubMac;

		/**
		 * The constructor stores the caller's array itself, not a copy, so later writes to that
		 * array show up here and in toString.
		 */
		public byte[] hubRemarks;
		public String ip;
		public String port;

		public int networkSign;

		// 软件信息
		public String softwareInfo;
		// 硬件信息
		public String hardwareInfo;

		public String limitBleName;
		public String limitUUID;

		public int hubDataSource;
		public int hubPower;
		public double sendFrequency;

		public long hubUpdateTime;
		// 集线器的启用状态
		public int activeStatus;
		public int openHubConnectModeStatus;

		public int hubConnectMode;

		public int magicData;
		/**
		 * Untyped; nothing in this class reads it except toString, and no constructor sets it.
		 */
		public Object sender;

		public Hub() {
		}

		public Hub(int hubId, int version, String hubMac, byte[] hubRemarks, String ip,
		           String port, int networkSign, String softwareInfo, String hardwareInfo,
		           String limitBleName, String limitUUID, int hubDataSource, int hubPower,
		           double sendFrequency, long hubUpdateTime
				, int hubConnectMode, int magicData) {
				this.hubId = hubId;
				this.version = version;
				this.hubMac = hubMac;
				this.hubRemarks = hubRemarks;
				this.ip = ip;
				this.port = port;
				this.networkSign = networkSign;
				this.softwareInfo = softwareInfo;
				this.hardwareInfo = hardwareInfo;
				this.limitBleName = limitBleName;
				this.limitUUID = limitUUID;
				this.hubDataSource = hubDataSource;
				this.hubPower = hubPower;
				this.sendFrequency = sendFrequency;
				this.hubUpdateTime = hubUpdateTime;
				// Always 1 after this constructor, whatever the inputs; it is not a parameter, so
				// an inactive hub needs a later assignment.
				this.activeStatus = 1;
				this.hubConnectMode = hubConnectMode;
				this.magicData = magicData;
		}

		@Override
		public final String toString() {
				return "Hub{"
								+ "hubId=" + hubId
								+ ", version=" + version
								+ ", hubMac='" + hubMac + '\''
								+ ", hubRemarks=" + HexUtil.bytesToHexString(hubRemarks)
								+ ", ip='" + ip + '\''
								+ ", port='" + port + '\''
								+ ", networkSign=" + networkSign
								+ ", softwareInfo='" + softwareInfo + '\''
								+ ", hardwareInfo='" + hardwareInfo + '\''
								+ ", limitBleName='" + limitBleName + '\''
								+ ", limitUUID='" + limitUUID + '\''
								+ ", hubDataSource=" + hubDataSource
								+ ", hubPower=" + hubPower
								+ ", sendFrequency=" + sendFrequency
								+ ", hubUpdateTime=" + hubUpdateTime
								+ ", activeStatus=" + activeStatus
								+ ", openHubConnectModeStatus=" + openHubConnectModeStatus
								+ ", sendBleDeviceToHubStatus=" + 0
								+ ", hubConnectMode=" + hubConnectMode
								+ ", magicData=" + magicData
								+ ", sender=" + sender
								+ ", netProtocolType=" + null
								+ '}';
		}
}
