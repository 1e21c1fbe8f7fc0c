package com.belnolix.devicelib.base.control.interfaces;

/** Marks a device the library can connect and operate. */
public interface DevOperation {
}
