/*
 * Mutable record; each new instance gets its own 22-slot zoomVisible array, all false until set,
 * so an index above 21 throws.
 */
package com.jf.qszy.basicclass;

/**
 * 景区地图上的景点
 */
public class SpotInfo {
    public String spotId = "";
    public String name = "";
    public double lat;
    public double lng;
    public int level;
    public int category;
    public String typeName = "";
    public int subType;
    public int iconType;
    public boolean[] zoomVisible = new boolean[22];   //各缩放级别(0-21)是否显示
    public String fileName = "";
}
