/*
 * Identifies a protocol command by container index, command id and version, with value equality
 * over exactly those three fields so it can serve as a hash map key.
 */
package com.belnolix.devicelib.base.protocol.entity;

public class CommandType {

    public int containerIdx;
    public byte cmdID;
    public byte version;

    public CommandType(){
        this.containerIdx = 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommandType that = (CommandType) o;

        if (containerIdx != that.containerIdx) return false;
        if (cmdID != that.cmdID) return false;
        return version == that.version;

    }

    @Override
    public final int hashCode() {
        // Bytes are sign-extended when widened, so a cmdID of (byte)0x80 adds -128; for
        // containerIdx 1, cmdID 2 and version 3 the result is (1*31+2)*31+3 = 1026.
        int result = containerIdx;
        result = 31 * result + (int) cmdID;
        result = 31 * result + (int) version;
        return result;
    }

    @Override
    public final String toString() {
        return "CommandType{" +
                "containerIdx=" + containerIdx +
                ", cmdID=" + cmdID +
                ", version=" + version +
                '}';
    }
}
