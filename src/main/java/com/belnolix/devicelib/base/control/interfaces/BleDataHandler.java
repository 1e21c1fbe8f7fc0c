package com.belnolix.devicelib.base.control.interfaces;

import java.util.UUID;

/** Receives each characteristic's data on the main thread; tag is the device's address. */
public interface BleDataHandler {
    void handleData(byte[] data, UUID uuid, String tag);
}
