/*
 * Mutable pair of a long time and a double distance, passed between classes as a single value.
 */
package com.jf.qszy.Utilities;

/**
 * 公用的longddouble双字存储类
 * 供其他类将两个参数传输
 * 目前用于保存一个位置点的时间和点偏离车道线的距离
 */


public class LongDouble {
    public long occurTime;
    public double distance;

    public  LongDouble(){
        occurTime=0;
        distance=0;
    }
    public  LongDouble(long otime,double dis){
        occurTime=otime;
        distance=dis;
    }
}
