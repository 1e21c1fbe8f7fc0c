/*
 * Holds one stored step record: step count, calorie value, UTC time and two time strings, all five
 * printed by toString for logging.
 */
package com.belnolix.devicelib.base.protocol.entity;

public class StepData {
    public String stepTime;//存储时间
    public int stepData;//存储步数

    //卡路里
    public int calorieData;


    public long utcTime;//utc时间

    public String markTime;//标记时间

    @Override
    public final String toString() {
        return "StepData{" +
                "steptime='" + stepTime + '\'' +
                ", stepdata=" + stepData +
                ", caloriedata=" + calorieData +
                ", marktime='" + markTime + '\'' +
                ", utctime=" + utcTime +
                '}';
    }
}
