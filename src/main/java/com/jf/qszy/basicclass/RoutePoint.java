/*
 * Both fields start empty, never null, so a segment can have no coordinates.
 */
package com.jf.qszy.basicclass;

/**
 * 线路的一段：所到景点与坐标串（";"分隔，每点"经度,纬度[,...]"）
 */
public class RoutePoint {
    public String spotId = "";
    public String coords = "";
}
