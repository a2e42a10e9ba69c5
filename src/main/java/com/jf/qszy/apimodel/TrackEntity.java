/*
 * Plain model for one track point that ties an order, a guide and a tourist to a position and a
 * time. Latitude, longitude and time are kept as Strings with no parsing or checks, so callers
 * must convert and validate them. Every getter returns null until its setter runs.
 */
package com.jf.qszy.apimodel;

public class TrackEntity {

    private String orderid;
    private String guideid;
    private String lat;
    private String touristid;
    private String lng;
    private String time;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getGuideid() {
        return guideid;
    }

    public void setGuideid(String guideid) {
        this.guideid = guideid;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getTouristid() {
        return touristid;
    }

    public void setTouristid(String touristid) {
        this.touristid = touristid;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
