/*
 * Walks one sample flow through the hub protocol, printing each step. A heartbeat packet becomes a
 * result, and its hub id and MAC fill a Hub placed in the static hub cache. A heart-rate packet is
 * then printed, and a connect packet's result binds cached device 42 to that hub. Hub and device
 * keys share the leading number 1, which is what ties device 42 to hub 12.
 */
package cn.belnolix.hublink;

import cn.belnolix.hublink.protocol.bleset.BleDevice;
import cn.belnolix.hublink.protocol.bleset.Hub;
import cn.belnolix.hublink.protocol.bleset.HubDeviceCache;
import cn.belnolix.hublink.protocol.packet.*;
import cn.belnolix.hublink.protocol.result.*;

import org.junit.Test;

/** Example: hub packets in, results and cache look-ups out. */
public class HubLinkExample {

    /**
     * Stamps the header fields that every result copies, and returns the same packet so it can
     * wrap a constructor call.
     */
    static <P extends Packet902> P fromHub(P p) {
        p.hubId = 12;
        p.hubMac = "C0:FF:EE:00:00:01";
        p.version = 2;
        return p;
    }

    @Test
    public void run() {
        HeartBeatPacket beat = fromHub(new HeartBeatPacket());
        beat.softwareInfo = "fw 1.4";
        beat.rssi = -48;
        HeartBeatResult902 heartBeat = new HeartBeatResult902(beat);
        System.out.println("heartbeat  -> " + heartBeat);

        Hub hub = new Hub();
        hub.hubId = heartBeat.hubId;
        hub.hubMac = heartBeat.hubMac;
        // The key "1h12" holds a group number, the marker h and the hub id; lookups by hub id "12"
        // find devices whose keys carry the same group number.
        HubDeviceCache.hubCache.put("1h" + hub.hubId, hub);
        // "1d42" uses group 1, like the hub key, so getDevicesByHub("12") counts this device; 42
        // after d is the id that getDeviceById matches.
        HubDeviceCache.deviceCache.put("1d42", new BleDevice());

        HeartRatePacket rate = fromHub(new HeartRatePacket());
        rate.deviceId = 42;
        rate.heartRate = 128;
        rate.rssi = -60;
        System.out.println("heart rate -> " + new HeartRateResult902(rate));

        BleConnectedPacket link = fromHub(new BleConnectedPacket());
        link.deviceId = 42;
        link.connectResult = 1;
        BleConnectedResult902 connected = new BleConnectedResult902(link);
        System.out.println("connected  -> " + connected);
        // With connectResult 1, binding sets the device's hub to the cached hub 12 and marks it
        // connected, as HubLinkTest shows.
        HubDeviceCache.bindDeviceToHub(connected);

        BleDevice device = HubDeviceCache.getDeviceById(42);
        System.out.println("hub 12 has " + HubDeviceCache.getDevicesByHub("12").size() + " device(s); device 42 connected="
                + device.connected + " via hub " + device.hub.hubMac);
    }
}
