/*
 * Holds one track point whose latitude and longitude are kept as strings, with no parsing or range
 * check on either.
 */
package com.jf.qszy.apimodel.guide;

public class TrackLatLng {
    private String Lat ;
    private String Lng ;

    public TrackLatLng(String lat, String lng) {
        Lat = lat;
        Lng = lng;
    }

    public TrackLatLng() {
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }
}
