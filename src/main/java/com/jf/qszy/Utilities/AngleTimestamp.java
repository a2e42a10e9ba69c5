/*
 * Plain holder for one orientation sample: three angles stored as short, plus the sample time in
 * milliseconds, all public and mutable.
 */
package com.jf.qszy.Utilities;

/**
 * 附加类：一次传感器采样的姿态角（方位、俯仰、侧滚，整度数）及其发生时刻
 */
public class AngleTimestamp
{
    public short azimuth;       //方位
    public short pitch;         //俯仰
    public short roll;          //侧滚
    public long occurtime;      //发生时刻，毫秒

    public AngleTimestamp(short azimuth, short pitch, short roll, long occurtime)
    {
        this.azimuth = azimuth;
        this.pitch = pitch;
        this.roll = roll;
        this.occurtime = occurtime;
    }
}
