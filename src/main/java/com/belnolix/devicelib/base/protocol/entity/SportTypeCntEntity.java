/*
 * Records one exercise session: start and end UTC values, repetition count, weight, user number
 * and a list of per-type durations. SportType maps numeric type codes to constants by position,
 * and toString formats both UTC values as dates.
 */
package com.belnolix.devicelib.base.protocol.entity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 运动分类实体类
 */
public class SportTypeCntEntity {

    /**
     * 运动类型
     * 0.其他
     * 1.双杠摆臂
     * 2.帮上卧推
     * 3.器械上拉
     * 4.器械伸展
     */
    public enum SportType{
        Other,//0.其他
        AtlasSwing,//1.双杠摆臂
        PullOver,//2.帮上卧推
        HighPull,//3.器械上拉
        Extension;//4.器械伸展

        /**
         * Maps a code by ordinal: 3 gives HighPull, while 5 or -1 give null, so reordering the
         * constants changes how codes decode.
         */
        public static SportType getInstance(int sportType){
            SportType[] sportTypes = SportType.values();
            if (sportType >= 0 && sportType < sportTypes.length){
                return sportTypes[sportType];
            }
            return null;
        }
    }

    public long startSportUtc;//运动开始UTC
    public long endSportUtc;//运动结束UTC
    /**
     * Each instance has its own formatter; format treats the long it is given as milliseconds
     * since the epoch in the default time zone.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public int sportCnt;//运动次数
    public int weight;//设置的重量
    public int userNumber;//用户编号
    public ArrayList<SingleSportTypeTimer> singleSportTypeCntList = new ArrayList<>();


    public static class SingleSportTypeTimer{
        public SportType sportType;
        public long sportDuration;

        @Override
        public final String toString() {
            return "\nSingleSportTypeTimer" + "{\n" +
                    "sportType=" + sportType +
                    ", sportDuration=" + sportDuration +
                    '}';
        }
    }

    @Override
    public final String toString() {
        return "\nSportTypeCntEntity{" +
                "\nweight=" + weight +
                "\nuserNumber=" + userNumber +
                "\nsportCnt=" + sportCnt +
                "\nstartSportUtc=" + startSportUtc + " " + dateFormat.format(startSportUtc) +
                "\nendSportUtc=" + endSportUtc + " " + dateFormat.format(endSportUtc)+
                "\nsingleSportTypeCntList=" + singleSportTypeCntList + "\n" +
                '}';
    }
}
