package com.jf.qszy.Utilities;

public class ScenicRoadPoint {
    public long moment;
    /**
     * Baidu coordinates, not raw GPS.
     */
    public double longitude;//百度经纬度
    public double latitude;
    public String spotId;
    public boolean displayed;

    public ScenicRoadPoint(){
        moment=0;
        longitude=0;
        latitude=0;
        spotId="";
        displayed=false;

    }
}
