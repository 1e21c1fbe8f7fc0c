/*
 * Carries one command for a hub: the hub id, the target device id, the command text and the write
 * UUID it belongs to, all as public fields.
 */
package cn.belnolix.hublink.protocol.bleset;

/**
 * 设备命令的封装类
 */
public class BleSetCmd {
		public int hubId; // 要给哪个集线器下发设备命令
		public long deviceId; // 哪个服务或设备UUID下的硬件设备
		public String cmd; // 命令
		public String writeUUID; // 命令所属的哪个服务或设备UUID

		@Override
		public String toString() {
				return "BleSetCmd{" +
								"hubId=" + hubId +
								", deviceId=" + deviceId +
								", cmd='" + cmd + '\'' +
								", writeUUID='" + writeUUID + '\'' +
								'}';
		}
}
