/*
 * Bounding box whose four bounds all start at 0 until assigned.
 */
package com.jf.qszy.basicclass;

/**
 * 地图范围：最小、最大纬度和经度
 */
public class LocationInfo {
    public double minLat;
    public double minLng;
    public double maxLat;
    public double maxLng;
}
