/*
 * Turns an AntSetOverPacket into a Result902 tagged dataType 3, carrying only hub fields and the
 * upload status flag; the device id is null.
 */
package cn.belnolix.hublink.protocol.result;

import cn.belnolix.hublink.protocol.packet.AntSetOverPacket;

/**
 * 封装：接收到的数据
 * dataType = 3
 * 设备配置状态包
 *
 */
public class AntSetOverResult902 extends Result902 {
		/**
		 * 上传配置是否完成标志
		 */
		public int uploadStatus;

		public AntSetOverResult902(AntSetOverPacket packet) {
				super(null, packet.hubId, packet.hubMac, packet.version, packet.magicData);
				// Set after super so it replaces whatever dataType the superclass constructor
				// left.
				dataType = 3;
				uploadStatus = packet.uploadStatus;
		}

		@Override
		public final String toString() {
				return "AntSetOverResult902{" +
								"uploadStatus=" + uploadStatus +
								"} " + super.toString();
		}

		public AntSetOverResult902() {
		}
}
