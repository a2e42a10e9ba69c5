/*
 * mapDate starts at the epoch through new Date(0), so an unset region sorts before any map dated
 * after it.
 */
package com.jf.qszy.basicclass;

import java.util.Date;

/**
 * 景区地图包的地址与日期
 */
public class SpotRegion {
    public String mapUrl = "";
    public Date mapDate = new Date(0);
}
