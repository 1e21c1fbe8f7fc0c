package cn.belnolix.hublink.protocol.bleset;

/**
 * A BLE device seen through a hub. HubDeviceCache binds it to its hub when the hub reports it
 * connected.
 */
public class BleDevice {
    public Hub hub;
    public boolean connected;
}
