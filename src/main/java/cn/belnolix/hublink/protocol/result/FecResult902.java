/*
 * Turns a FecPacket into a Result902 tagged dataType 10, copying device id, hub fields, device and
 * transmission type, summed and instant power, cadence, metabolism values, calories, speed and
 * heart rate. The three check fields are not copied and stay 0.
 */
package cn.belnolix.hublink.protocol.result;

import cn.belnolix.hublink.protocol.packet.FecPacket;

/**
 * dataType = 10
 *
 */
public class FecResult902 extends Result902 {
		public int deviceType;
		public int transType;
		// 累加功率
		public int fecSumPower = 0;
		// 瞬时功率
		public int fecInstantPower = 0;
		public double fecMetabolism = 0;
		// fec踏频
		public int fecCadence = 0;

		public Double calorieBurn = 0.0;
		public Double fecMetabolismTotal = 0.0;
		public Double fecSpeed = 0.0;

		public int heartRate = 0;

		public int bikePowerCheck = 0;
		public int resistanceCheck = 0;
		public int userSetCheck = 0;

		public FecResult902(FecPacket fecPacket) {
				// RSSI goes only to the superclass; this class keeps no rssi field and does not
				// override getRssi.
				super(fecPacket.deviceId, fecPacket.hubId, fecPacket.hubMac,
								fecPacket.version, fecPacket.rssi, fecPacket.magicData);

				deviceType = fecPacket.deviceType;
				transType = fecPacket.transType;
				fecSumPower = fecPacket.fecSumPower;
				fecInstantPower = fecPacket.fecInstantPower;
				fecCadence = fecPacket.fecCadence;

				fecMetabolism = fecPacket.fecMetabolism;
				calorieBurn = fecPacket.calorieBurn;
				fecMetabolismTotal = fecPacket.fecMetabolismTotal;
				fecSpeed = fecPacket.fecSpeed;

				heartRate = fecPacket.heartRate;

				dataType = 10;
		}

		public FecResult902() {
		}

		/**
		 * Boxes the primitive fecMetabolism, so the result is never null.
		 */
		public final Double getFecMetabolism() {
				return fecMetabolism;
		}

		/**
		 * Unboxes calorieBurn, so if a null was copied from the packet this call, and toString
		 * through it, throws NullPointerException.
		 */
		public final double getCalorieBurn() {
				return calorieBurn;
		}

		public final double getFecMetabolismTotal() {
				return fecMetabolismTotal;
		}

		@Override
		public final String toString() {
				return "FecResult902 " +
								"[hubId=" + hubId +
								", hubMac =" + hubMac +
								", deviceId  =" + deviceId +
								", deviceType  =" + deviceType +
								", fecSpeed =" + fecSpeed +
								", heartRate =" + heartRate +
								", fecMetabolism =" + getFecMetabolism() +
								", calorieBurn =" + getCalorieBurn() +
								", bikePowerCheck=" + bikePowerCheck +
								", resistanceCheck=" + resistanceCheck +
								", userSetCheck=" + userSetCheck +
								", fecSumPower =" + fecSumPower +
								", fecInstantPower =" + fecInstantPower +
								", fecCadence =" + fecCadence +
								"]";
		}
}
