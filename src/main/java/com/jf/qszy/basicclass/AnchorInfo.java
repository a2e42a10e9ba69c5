/*
 * Plain mutable point record with public fields; the no-argument constructor leaves id and the
 * coordinates at 0 and name empty.
 */
package com.jf.qszy.basicclass;

/**
 * 城市地图上的标注点
 */
public class AnchorInfo {
    public int id;
    public String name = "";
    public double latitude;
    public double longitude;

    public AnchorInfo() {
    }

    public AnchorInfo(int id, String name, double latitude, double longitude) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
