/*
 * Mutable record: an id, a name, play time text and a bounding box held in four doubles.
 */
package com.jf.qszy.basicclass;

/**
 * 景区的一条游览线路
 */
public class RouteInfo {
    public int id;
    public String name = "";
    public String playTime = "";
    public double minLat;
    public double maxLat;
    public double minLng;
    public double maxLng;
}
