/*
 * Holds one sensor sample: its time, azimuth, pitch and roll in whole degrees, and three
 * acceleration components. clone gives a field-by-field copy, or null if cloning throws.
 */
package com.jf.qszy.services;

/*用于存储传感器数据的对象数据结构*/
public class SensorsData implements Cloneable{
    public long occurtime=0; // 发生时间
    public int azimuth=0; //0-360
    public int pitchangle=0;
    public int rollangle=0;
    public double xAccespeed=0,yAccespeed=0,zAccespeed=0;
    @Override
    protected Object clone() {
        Object object=null;
        try {
            object = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return object;
    }
}
