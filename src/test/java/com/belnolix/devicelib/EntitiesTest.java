/*
 * Checks small entity classes: the armband's table of service and characteristic UUIDs,
 * CommandType as a hash key, SportType lookup by code, and the ordering of HeartRateData. `cmd`
 * builds command types from ints so the tests can vary one field at a time.
 */
package com.belnolix.devicelib;

import static org.junit.Assert.*;

import com.belnolix.devicelib.armband.control.ArmBandDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.protocol.entity.CommandType;
import com.belnolix.devicelib.base.protocol.entity.HeartRateData;
import com.belnolix.devicelib.base.protocol.entity.SportTypeCntEntity.SportType;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class EntitiesTest {

    /**
     * cmdID and version are bytes, so the int arguments are narrowed.
     */
    static CommandType cmd(int containerIdx, int cmdID, int version) {
        CommandType c = new CommandType();
        c.containerIdx = containerIdx;
        c.cmdID = (byte) cmdID;
        c.version = (byte) version;
        return c;
    }

    @Test
    public void armBandTableHasEightPairs() {
        ArmBandDevice device = new ArmBandDevice();
        Map<String, DeviceUUID> table = device.getServiceUuids();
        assertEquals(8, table.size());
        for (Map.Entry<String, DeviceUUID> e : table.entrySet()) {
            DeviceUUID u = e.getValue();
            // Each key is "ID_" plus characters 4 to 8 of the service and characteristic UUID
            // strings, upper-cased. For a UUID string starting 00002a37, that slice is 2a37.
            String id = "ID_" + u.serviceUuid.substring(4, 8) + "_" + u.characteristicUuid.substring(4, 8);
            assertEquals(e.getKey(), id.toUpperCase());
        }
        // The same map instance comes back on each call, not a new table.
        assertSame(table, device.getServiceUuids());
    }

    @Test
    public void commandTypeIsAMapKey() {
        // Equality covers containerIdx, cmdID and version, so changing any one of them misses the
        // entry.
        Map<CommandType, String> map = new HashMap<>();
        map.put(cmd(0, 1, 2), "battery");
        assertEquals("battery", map.get(cmd(0, 1, 2)));
        assertNull(map.get(cmd(0, 1, 3)));
        assertNull(map.get(cmd(1, 1, 2)));
    }

    @Test
    public void sportTypeGetInstance() {
        // Codes 0 to 4 map to constants; 5 and -1 give null.
        assertEquals(SportType.Other, SportType.getInstance(0));
        assertEquals(SportType.Extension, SportType.getInstance(4));
        assertNull(SportType.getInstance(5));
        assertNull(SportType.getInstance(-1));
    }

    @Test
    public void heartRateDataOrdersFarApartTimes() {
        HeartRateData early = new HeartRateData();
        HeartRateData late = new HeartRateData();
        // The gap between the two times is larger than the int range, so the ordering has to hold
        // where a difference cast to int would wrap.
        late.utc = 3_000_000_000L;
        assertTrue(early.compareTo(late) < 0);
    }
}
