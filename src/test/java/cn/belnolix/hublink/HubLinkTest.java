/*
 * Checks that each packet type's result copies the shared hub header and its own field, and
 * reports its data-type code. It then tests the static caches' key scheme and the binding rules.
 * `hub` fills the header, `check` asserts it back, and `connected` builds connect results for any
 * hub and device. The cache test clears shared static state first, then runs lookups and binds in
 * an order where each assertion depends on the earlier binds.
 */
package cn.belnolix.hublink;

import static org.junit.Assert.*;

import cn.belnolix.hublink.protocol.bleset.BleDevice;
import cn.belnolix.hublink.protocol.bleset.Hub;
import cn.belnolix.hublink.protocol.bleset.HubDeviceCache;
import cn.belnolix.hublink.protocol.packet.*;
import cn.belnolix.hublink.protocol.result.*;

import java.util.Collections;
import org.junit.Test;

public class HubLinkTest {

    /**
     * Also sets magicData, unlike the example's helper, because `check` expects 9 back from
     * getMagicData.
     */
    static <P extends Packet902> P hub(P p) {
        p.hubId = 12;
        p.hubMac = "C0:FF:EE:00:00:01";
        p.version = 2;
        p.magicData = 9;
        return p;
    }

    /**
     * deviceId is a Long, so passing null asserts that the result type carries no device id.
     * Returning r lets the caller assert the type's own field in the same expression.
     */
    static <R extends Result902> R check(R r, int dataType, Long deviceId) {
        assertEquals(dataType, r.dataType);
        assertEquals(deviceId, r.deviceId);
        assertEquals(12, r.hubId);
        assertEquals("C0:FF:EE:00:00:01", r.hubMac);
        assertEquals(2, r.version);
        assertEquals(9, r.getMagicData());
        return r;
    }

    /**
     * The hub id is a parameter because binding looks the hub up by the result's hubId, and 99 is
     * used to name a hub that is not cached.
     */
    static BleConnectedResult902 connected(int hubId, long deviceId, int connectResult) {
        BleConnectedPacket p = hub(new BleConnectedPacket());
        p.hubId = hubId;
        p.deviceId = deviceId;
        p.connectResult = connectResult;
        return new BleConnectedResult902(p);
    }

    @Test
    public void eachPacketGivesItsResult() {
        AckPacket ack = hub(new AckPacket());
        ack.ackPacketSerialNumber = 5;
        assertEquals(5, check(new AckResult902(ack), 11, null).ackPacketSerialNumber);
        AntSetOverPacket over = hub(new AntSetOverPacket());
        over.uploadStatus = 1;
        // AntSetOver and AntSet both report data type 3; only AntSet carries a device id.
        assertEquals(1, check(new AntSetOverResult902(over), 3, null).uploadStatus);
        AntSetPacket ant = hub(new AntSetPacket());
        ant.deviceId = 42;
        ant.errCode = 4;
        assertEquals(4, check(new AntSetResult902(ant), 3, 42L).errCode);
        BikePacket bike = hub(new BikePacket());
        bike.deviceId = 42;
        bike.rssi = -60;
        assertEquals(-60, check(new BikeResult902(bike), 1, 42L).getRssi());
        BleBroadcastPacket bc = hub(new BleBroadcastPacket());
        bc.bleMac = "AA:BB";
        bc.rssi = -70;
        BleBroadcastResult902 b = check(new BleBroadcastResult902(bc), 4, null);
        assertEquals("AA:BB -70", b.bleMac + " " + b.getRssi());
        // Connect results report type 12 and keep connectResult unchanged.
        assertEquals(1, check(connected(12, 42, 1), 12, 42L).connectResult);
        BleDataPacket data = hub(new BleDataPacket());
        data.deviceId = 42;
        data.bleMessage = new byte[] {0x0a, (byte) 0xff};
        // The message bytes print as lowercase hex with no separators: {0x0a, 0xff} gives "0aff".
        assertTrue(check(new BleDataResult902(data), 14, 42L).toString().contains("bleMessage=0aff"));
        BleSetResultPacket set = hub(new BleSetResultPacket());
        set.deviceId = 42;
        set.bleSetResult = 1;
        assertEquals(1, check(new BleSetResultResult902(set), 13, 42L).bleSetResult);
        CadencePacket cad = hub(new CadencePacket());
        cad.deviceId = 42;
        cad.rssi = -61;
        assertEquals(-61, check(new CadenceResult902(cad), 8, 42L).getRssi());
        FecPacket fec = hub(new FecPacket());
        fec.deviceId = 42;
        fec.calorieBurn = 1.5;
        fec.fecSpeed = 20.0;
        FecResult902 f = check(new FecResult902(fec), 10, 42L);
        assertEquals(1.5, f.getCalorieBurn(), 0);
        assertEquals(20.0, f.fecSpeed, 0);
        HeartBeatPacket beat = hub(new HeartBeatPacket());
        beat.hubPower = 80;
        HeartBeatResult902 h = check(new HeartBeatResult902(beat), 5, null);
        assertEquals(80, h.hubPower);
        // An unset remarks byte array prints as "null" rather than failing.
        assertTrue(h.toString().contains("hubRemarksBytes=null"));
        HeartRatePacket hr = hub(new HeartRatePacket());
        hr.deviceId = 42;
        hr.rssi = -55;
        hr.heartRate = 130;
        HeartRateResult902 r = check(new HeartRateResult902(hr), 0, 42L);
        // The heart rate and the RSSI are both copied: 130 + (-55) = 75.
        assertEquals(130 - 55, r.heartRate + r.getRssi());
        HubWorkReportPacket rep = hub(new HubWorkReportPacket());
        rep.armbandCount = 3;
        // The work report also reports type 0, like heart rate, but carries no device id.
        assertEquals(3, check(new HubWorkReportResult902(rep), 0, null).armbandCount);
    }

    @Test
    public void cacheFindsAndBindsDevices() {
        // The caches are static, and HubLinkExample fills them in the same JVM, so they are
        // emptied for a known starting state.
        HubDeviceCache.hubCache.clear();
        HubDeviceCache.deviceCache.clear();
        Hub hub = new Hub();
        BleDevice dev = new BleDevice();
        BleDevice other = new BleDevice();
        HubDeviceCache.hubCache.put("3h12", hub);
        HubDeviceCache.deviceCache.put("3d42", dev);
        HubDeviceCache.deviceCache.put("4d43", other);
        // Hub "3h12" and device "3d42" share group 3, so hub 12 lists dev alone; "4d43" is in
        // group 4 and is left out.
        assertEquals(Collections.singletonList(dev), HubDeviceCache.getDevicesByHub("12"));
        // An unknown hub gives null, not an empty list.
        assertNull(HubDeviceCache.getDevicesByHub("99"));
        // getDeviceById matches the id after d in any group; 44 matches nothing and gives null.
        assertSame(other, HubDeviceCache.getDeviceById(43));
        assertNull(HubDeviceCache.getDeviceById(44));

        HubDeviceCache.bindDeviceToHub(connected(12, 42, 1));
        assertSame(hub, dev.hub);
        // Hub 99 is not cached and device 44 is not cached, so neither call changes dev.
        HubDeviceCache.bindDeviceToHub(connected(99, 42, 0));
        HubDeviceCache.bindDeviceToHub(connected(12, 44, 0));
        assertTrue(dev.connected);
        // connectResult 2 unbinds: the hub becomes null and connected becomes false.
        HubDeviceCache.bindDeviceToHub(connected(12, 42, 2));
        assertNull(dev.hub);
        assertFalse(dev.connected);

        // Hub 1 (number 13) beside hub 12 (number 3), device 4 beside devices 42 and 43
        Hub hub1 = new Hub();
        BleDevice dev4 = new BleDevice();
        // These keys guard against matching by text fragments. Hub "1" must not pick up group 3
        // even though "12" starts with 1, and group "13" must not be taken for group "3".
        HubDeviceCache.hubCache.put("13h1", hub1);
        HubDeviceCache.deviceCache.put("13d4", dev4);
        assertEquals(Collections.singletonList(dev), HubDeviceCache.getDevicesByHub("12"));
        assertEquals(Collections.singletonList(dev4), HubDeviceCache.getDevicesByHub("1"));
        assertSame(dev4, HubDeviceCache.getDeviceById(4));
        HubDeviceCache.bindDeviceToHub(connected(1, 4, 1));
        // Binding dev4 to hub 1 leaves dev, in the other group, still unbound.
        assertSame(hub1, dev4.hub);
        assertNull(dev.hub);
    }
}
