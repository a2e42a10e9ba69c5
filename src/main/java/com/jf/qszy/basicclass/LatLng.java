/*
 * Mutable coordinate pair; latitude comes first in both the fields and the constructor.
 */
package com.jf.qszy.basicclass;

/**
 * 纬度、经度
 */
public class LatLng {
    public double lat;
    public double lng;

    public LatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
