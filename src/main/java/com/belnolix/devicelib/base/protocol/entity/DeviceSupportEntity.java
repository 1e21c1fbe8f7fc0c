/*
 * Aggregates a device's capability descriptors: reminder features, bicycle mode, heart rate,
 * storage limits and ANT+. Each part is a separate nested holder with public int fields, and the
 * outer toString prints them on one line, showing null for any part not assigned.
 */
package com.belnolix.devicelib.base.protocol.entity;

public class DeviceSupportEntity {

    public RemindSupport remindSupport;//定义设备端提醒功能
    public BicycleSupport bicycleSupport;//自行车模式
    public HeartRateSupport heartRateSupport;//定义心率参数
    public BigDataSaveSupport bigDataSaveSupport;//定义各项数据的存储上限
    public ANTSupport antSupport;//ANT+

    @Override
    public final String toString() {
        // Prints storage limits first, unlike the field order; a BicycleSupport value prints
        // Object's default class-and-hash form because that class has no toString of its own.
        return "DeviceSupportEntity{"
                + "bigData=" + bigDataSaveSupport
                + ", remind=" + remindSupport
                + ", bicycle=" + bicycleSupport
                + ", heartRate=" + heartRateSupport
                + ", antSupport=" + antSupport
                + '}';
    }

    /**
     * Storage limit per data kind, each zero until filled.
     */
    public static class BigDataSaveSupport{
        public int totalData;
        public int sleep;
        public int train;
        public int cadence;
        public int heartRate;
        public int sportDetail;

        @Override
        public final String toString() {
            return "BigDataSaveSupport{"
                    + "totalData=" + totalData
                    + ", sleep=" + sleep
                    + ", train=" + train
                    + ", cadence=" + cadence
                    + ", heartRate=" + heartRate
                    + ", sportDetail=" + sportDetail
                    + '}';
        }
    }

    //自行车模式
    public static class BicycleSupport{
    }

    /**
     * Reminder feature values as ints, each zero until set; toString prints all nine in
     * declaration order.
     */
    public static class RemindSupport{
        public int keepFiled;
        public int drinkWater;//饮水
        public int longSeate;//久坐
        public int alarmShow;//闹钟
        public int alarmReimd;//提醒
        public int messageShow;//信息列表
        public int messageRemind;//未读消息提醒
        public int callMsgShow;//来电提醒
        public int telephone;//电话号码

        @Override
        public final String toString() {
            return "RemindSupport{"
                    + "keepFiled=" + keepFiled
                    + ", drinkWater=" + drinkWater
                    + ", longSeate=" + longSeate
                    + ", alarmShow=" + alarmShow
                    + ", alarmReimd=" + alarmReimd
                    + ", messageShow=" + messageShow
                    + ", messageRemind=" + messageRemind
                    + ", callMsgShow=" + callMsgShow
                    + ", telephone=" + telephone
                    + '}';
        }
    }
    //心率参数
    public static class HeartRateSupport{
        /**
         * Zero until set.
         */
        public int heartRate;//心率判断

        @Override
        public final String toString() {
            return "HeartRateSupport{"
                    + "heartRate=" + heartRate
                    + '}';
        }
    }

    //ANT+
    public static class ANTSupport{
        /**
         * Zero until set.
         */
        public int ant;

        @Override
        public final String toString() {
            return "ANTSupport{"
                    + "ant=" + ant
                    + '}';
        }
    }
}
