/*
 * Turns an ANT+ configuration response packet into a Result902 carrying the device id, hub fields,
 * error code, device type and transmission type.
 */
package cn.belnolix.hublink.protocol.result;

import cn.belnolix.hublink.protocol.packet.AntSetPacket;

/**
 * 接收到的数据
 * dataType = 3
 * ANT+配置响应包
 *
 */
public class AntSetResult902 extends Result902 {
		/**
		 * 响应错误码
		 */
		public int errCode = 0;
		/** ANT+设备类型 */
		public int deviceType = 0;
		/** ANT+传输类型 */
		public int transType;

		public AntSetResult902(AntSetPacket packet) {
				super(packet.deviceId, packet.hubId, packet.hubMac, packet.version, packet.magicData);
				// Same dataType 3 as AntSetOverResult902, so a consumer has to check the class,
				// not dataType alone, to tell the two apart.
				dataType = 3;
				errCode = packet.errCode;
				deviceType = packet.deviceType;
				transType = packet.transType;
		}

		@Override
		public final String toString() {
				return "AntSetResult902{" +
								"errCode=" + errCode +
								", deviceType=" + deviceType +
								", transType=" + transType +
								"} " + super.toString();
		}

		public AntSetResult902() {
		}
}
