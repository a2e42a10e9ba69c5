package com.jf.qszy.basicclass;

/**
 * 线路上的一个节点：0 途经点，1 转折点，2 景点
 */
public class RouteNode {
    /**
     * point stays null until it is set; the strings start empty.
     */
    public LatLng point;
    public int nodeType;
    public String spotId = "";
    public String coords = "";
}
