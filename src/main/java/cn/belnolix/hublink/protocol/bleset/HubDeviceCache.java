package cn.belnolix.hublink.protocol.bleset;

import cn.belnolix.hublink.protocol.result.BleConnectedResult902;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static, process-wide caches of hubs and devices. A lookup matches the keys that start or end with
 * the keyword, so "h1" finds hub 1's key "3h1" and not hub 12's key "3h12".
 */
public class HubDeviceCache {
		public static ConcurrentHashMap<String, Object> hubCache = new ConcurrentHashMap<>(16);
		public static ConcurrentHashMap<String, Object> deviceCache = new ConcurrentHashMap<>(16);

		/**
		 * Returns null when no hub key ends with "h"+hubId or when the parsed hub number is 0. For
		 * example, a key "3h12" with hubId "12" gives 3, and then every device key that starts with
		 * "3d" is collected.
		 */
		public static List<BleDevice> getDevicesByHub(String hubId) {
				Integer hubNumber = 0;
				String hubKey = "";
				Vector<String> keyHubs = (Vector<String>) findKeys(hubCache, "h" + hubId);
				if (keyHubs.size() > 0) {
						hubKey = keyHubs.get(0);
						// Uses the text before the first 'h'; Integer.valueOf throws
						// NumberFormatException if that prefix is not a number.
						hubKey = hubKey.substring(0, hubKey.indexOf("h"));
						hubNumber = Integer.valueOf(hubKey);
				} else {
						return null;
				}

				if (hubNumber != 0) {
						List<BleDevice> deviceList = new ArrayList<>();
						Vector<String> devices = (Vector<String>) findKeys(deviceCache, hubNumber + "d");
						for (String deviceKey : devices) {
								deviceList.add((BleDevice) deviceCache.get(deviceKey));
						}
						return deviceList;
				}
				return null;

		}

		/**
		 * Does nothing for a null result, hubId 0, a null deviceId, or when either the hub or the
		 * device is absent from the cache. Only connectResult 1 binds; any other value unbinds.
		 */
		public static void bindDeviceToHub(BleConnectedResult902 connectedResult902) {

				if (null == connectedResult902) return;

				int hubId = connectedResult902.hubId;

				if (0 == hubId || null == connectedResult902.deviceId) {
						return;
				}

				int connectStatus = connectedResult902.connectResult;
				BleDevice device = null;

				Vector<Object> hubValues = (Vector<Object>) findValues(hubCache, "h" + hubId);
				Hub hub = null;
				if (hubValues.size() > 0) {
						hub = (Hub) hubValues.get(0);
				}

				Vector<Object> deviceValues = (Vector<Object>) findValues(deviceCache, "d" + connectedResult902.deviceId);
				if (deviceValues.size() > 0) {
						device = (BleDevice) deviceValues.get(0);
				}
				if (hub == null || device == null) {
						return;
				}
				// 1：已连接，绑定到集线器；否则解除绑定
				if (connectStatus == 1) {
						device.hub = hub;
						device.connected = true;
				} else {
						device.hub = null;
						device.connected = false;
				}

		}

		/**
		 * Returns null when nothing matches; if several keys match, the last one in map iteration
		 * order wins.
		 */
		public static BleDevice getDeviceById(long deviceId) {
				BleDevice device = null;
				Vector<String> devices = (Vector<String>) findKeys(deviceCache, "d" + deviceId);
				for (String deviceKey : devices) {
						device = (BleDevice) deviceCache.get(deviceKey);
				}
				return device;
		}

		/**
		 * Always returns a Vector, empty when nothing matches, never null. Callers cast the result
		 * to Vector, so the returned type must stay Vector.
		 */
		public static List<Object> findValues(Map<String, Object> map, String keyword) {
				Vector<Object> valueList = new Vector<Object>();
				for (Map.Entry<String, Object> entry : map.entrySet()) {
						if (entry.getKey().startsWith(keyword) || entry.getKey().endsWith(keyword)) {
								valueList.add(entry.getValue());
						}
				}
				return valueList;
		}

		/**
		 * Always returns a Vector, empty when nothing matches. Callers rely on the Vector cast,
		 * just as with findValues.
		 */
		public static List<String> findKeys(Map<String, Object> map, String keyword) {
				Vector<String> keyList = new Vector<String>();
				for (Map.Entry<String, Object> entry : map.entrySet()) {
						if (entry.getKey().startsWith(keyword) || entry.getKey().endsWith(keyword)) {
								keyList.add(entry.getKey());
						}
				}
				return keyList;
		}


}
