/*
 * Pairs an order id with the guide id, tourist id and start time of that order, all as strings set
 * through the four-argument constructor or the setters.
 */
package com.jf.qszy.apimodel.guide;

public class OrderInfo {
    private String orderid ;
    private String guideid ;
    private String touristid ;
    /**
     * Stored as text with no parsing, so its format is whatever the caller supplies.
     */
    private String startTime ;//开始时间

    public OrderInfo(String orderid, String guideid, String touristid, String startTime) {
        this.orderid = orderid;
        this.guideid = guideid;
        this.touristid = touristid;
        this.startTime = startTime;
    }

    /**
     * Leaves every field null until the setters fill them in.
     */
    public OrderInfo() {
    }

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

    public String getTouristid() {
        return touristid;
    }

    public void setTouristid(String touristid) {
        this.touristid = touristid;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
