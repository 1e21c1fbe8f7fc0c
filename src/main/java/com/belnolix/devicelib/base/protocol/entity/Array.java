/*
 * Groups small mutable holder classes for protocol fields such as device capability flags, upload
 * switches, call info, UTC sync and real-time step data. Two of them have process-wide static
 * instances, mDeviceSurport and syncUtcInfo, which any code can read and overwrite, and several
 * nested classes have no fields at all.
 */
package com.belnolix.devicelib.base.protocol.entity;

import java.util.Arrays;

public class Array {

    /**
     * Five capability flags, each zero until something assigns it.
     */
    public static class DeviceSurport {
        public int RemindField;
        public int SaveDataField;
        public int BycicleField;
        public int HeartField;
        public int AntField;

        public DeviceSurport() {
            this.RemindField = 0;
            this.SaveDataField = 0;
            this.BycicleField = 0;
            this.HeartField = 0;
            this.AntField = 0;
        }

        @Override
        public final String toString() {
            return "DeviceSurport{" +
                    "RemindField=" + RemindField +
                    ", SaveDataField=" + SaveDataField +
                    ", BycicleField=" + BycicleField +
                    ", HeartField=" + HeartField +
                    ", AntField=" + AntField +
                    '}';
        }
    }

    public static class UploadCtrlSwitch {
        public int RtDatSetting;

        public UploadCtrlSwitch() {
            this.RtDatSetting = 0;
        }

        @Override
        public final String toString() {
            // Only RtDatSetting comes from a field; the six other settings always print as the
            // literal 0.
            return "UploadCtrlSwitch{" +
                    "RtDatSetting=" + RtDatSetting +
                    ", MsgSetting=" + 0 +
                    ", AlarmSetting=" + 0 +
                    ", HealthSetting=" + 0 +
                    ", HeartRateSetting=" + 0 +
                    ", CameraSetting=" + 0 +
                    ", PairSetting=" + 0 +
                    '}';
        }
    }

    public static class AndroidCallInfo {
        /**
         * Fixed 15-byte buffer allocated by the constructor; toString prints all 15 bytes and
         * reports ctrlCode and phoneNumLen as the literal 0.
         */
        public byte[] PhoneNumber;

        public AndroidCallInfo() {
            this.PhoneNumber = new byte[15];
        }

        @Override
        public final String toString() {
            return "AndroidCallInfo{" +
                    "ctrlCode=" + 0 +
                    ", phoneNumLen=" + 0 +
                    ", phoneNumber=" + Arrays.toString(PhoneNumber) +
                    '}';
        }
    }

    public static class AndroidMsgInfo {
    }

    public static class UploadSettingAlarmTime {
    }

    public static class UploadSettingHealthTime {
    }

    public static class syncUtc {
        public long utc;
    }

    /**
     * Shared static holders: every reader sees the same object, so a write through one reference
     * is visible everywhere in the process.
     */
    public static DeviceSurport mDeviceSurport = new DeviceSurport();

    public static syncUtc syncUtcInfo = new syncUtc();

    public static class FileToDeleteInfo {
    }

    public static class UserSleepInfo {
    }

    public static class UserBodyInfo {
    }

    /**
     * Running totals, zero until assigned; calorie and distance are floats while steps is an int.
     */
    public static class RtData {
        public int totalSteps;

        public float totalCalorie;

        public float totalDistance;

        public RtData() {
            this.totalSteps = 0;
            this.totalCalorie = 0;
            this.totalDistance = 0;
        }

        @Override
        public final String toString() {
            return "RtData{" +
                    "totalSteps=" + totalSteps +
                    ", totalCalorie=" + totalCalorie +
                    ", totalDistance=" + totalDistance +
                    '}';
        }
    }

    public static class RtStepFrequencyData {
        public int currentTotalSteps;
        public int stepFrequency;

        public RtStepFrequencyData() {
            this.currentTotalSteps = 0;
            this.stepFrequency = 0;
        }

        @Override
        public final String toString() {
            return "RtStepFrequencyData{" +
                    "currentTotalSteps=" + currentTotalSteps +
                    ", stepFrequency=" + stepFrequency +
                    '}';
        }
    }
}
