/*
 * Serializable per-day summary holding a UTC value, total steps, total calories and a display time
 * string, with a toString for logging.
 */
package com.belnolix.devicelib.base.protocol.entity;

import java.io.Serializable;

/**
 * 日汇总数据
 */
public class DaysTotal implements Serializable {

    public int utc;//utc
    public int totalSteps;//总步数
    public int totalKcl;//总卡路里
    public String time;//时间

    @Override
    public final String toString() {
        return "DaysTotal{" + "utc=" + utc + ", totalStpe=" + totalSteps + ", totalKcl=" + totalKcl + ", time='" + time + '\'' + '}';
    }
}
