/*
 * Mutable record; name starts empty, and the coordinates and category start at 0.
 */
package com.jf.qszy.basicclass;

/**
 * 室内地图上有名称的点
 */
public class NamedPoint {
    public String name = "";
    public double lat;
    public double lng;
    public int category;
}
