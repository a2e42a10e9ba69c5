/*
 * Record for one parsed map area; type is fixed by the constructor, the other fields start empty
 * or at 0, and points starts as an empty list.
 */
package com.jf.qszy.basicclass;

import java.util.ArrayList;
import java.util.List;

/**
 * 室内地图的一块区域：名称、键、颜色、图层和多边形顶点
 */
public class MapArea {
    public int type;        //0 名称记录，1 多边形
    public String key = "";
    public int keyEnd;
    public String name = "";
    public int nameEnd;
    public int color;
    public int layer;
    public List<LatLng> points = new ArrayList<>();

    public MapArea(int type) {
        this.type = type;
    }
}
