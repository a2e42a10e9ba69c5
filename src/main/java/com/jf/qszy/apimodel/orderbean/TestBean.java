/*
 * Holds the detail of one service booking: ids, title, date and time, planned hours, main and
 * extra payment with remarks, adult and child counts, sort, city, service type, begin and end
 * times for trip and service, rating stars, tag, state codes, a reminder time, a tip and a show
 * flag. Every accessor stores or returns one field with no conversion. Several fields start with
 * defaults instead of null, which changes what a getter returns before any setter runs. toString
 * lists most fields in a fixed text form.
 */
package com.jf.qszy.apimodel.orderbean;

public class TestBean {
    /**
     * Kept as a String, so star ratings are not parsed or checked against any range.
     */
    private String stars;
    private String tag;
    /**
     * Plain int that defaults to 0; nothing here gives meaning to its values.
     */
    private int serviceState;
    /**
     * Defaults to 0 until set, and no values for it are defined in this class.
     */
    private int notice_lookTrip;//行程提示
    /**
     * Starts true, the reverse of OrderListBean's isShow, so a fresh TestBean reads as shown until
     * setShow(false) is called.
     */
    private  boolean isShow =  true;
    /**
     * remindTime and tip are not printed by toString, and neither is isShow.
     */
    private String remindTime;
    private String tip;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }


    public String getTip() {
        return  tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getNotice_lookTrip() {
        return notice_lookTrip;
    }

    public void setNotice_lookTrip(int notice_lookTrip) {
        this.notice_lookTrip = notice_lookTrip;
    }

    public int getServiceState() {
        return serviceState;
    }

    public void setServiceState(int serviceState) {
        this.serviceState = serviceState;
    }

    public String getService_begin_trip() {
        return service_begin_trip;
    }

    public void setService_begin_trip(String service_begin_trip) {
        this.service_begin_trip = service_begin_trip;
    }

    public String getService_end_trip() {
        return service_end_trip;
    }

    public void setService_end_trip(String service_end_trip) {
        this.service_end_trip = service_end_trip;
    }

    public String getService_begin() {
        return service_begin;
    }

    public void setService_begin(String service_begin) {
        this.service_begin = service_begin;
    }

    public String getService_end() {
        return service_end;
    }

    public void setService_end(String service_end) {
        this.service_end = service_end;
    }

    /**
     * Declared below their accessors; Java resolves instance fields anywhere in the class body, so
     * the order has no effect. All four stay null until set.
     */
    private  String service_begin_trip;
    private  String service_end_trip;
    private  String service_begin;
    private  String service_end;

    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    private String service_type;


    /**
     * srvId, order_statu and title start as empty strings, so their getters return an empty string
     * rather than null before any setter runs, unless null is set explicitly.
     */
    private String srvId = "";
    private String order_statu = "";
    private String title = "";
    private String service_date;
    private String service_time;
    private String plan_hous;
    /**
     * The two payment amounts default to the text "0" rather than a number; a caller needing
     * arithmetic must parse them and handle any non-numeric value set later.
     */
    private String payment_prcie = "0";
    /**
     * Both remark fields start empty, so toString prints remarks='' rather than remarks='null' for
     * a fresh object.
     */
    private String remarks= "";
    private String payment_otherprcie= "0";
    private String other_remarks= "";
    /**
     * Counts are kept as strings and default to null; nothing checks that they are numeric or
     * non-negative.
     */
    private String grownUp_number;
    private String children_number;
    private String sort;
    private String service_id;
    private String cityid;
    /**
     * Printed last by toString, although it is declared here among the other fields.
     */
    private String cityName;
    /**
     * Fields print in this fixed order with string values quoted; a null field appears as the text
     * null and the int codes print as numbers, so a fresh object shows payment_prcie='0' and
     * serviceState=0.
     */
    @Override
    public String toString() {
        return "TestBean{" +
                "srvId='" + srvId + '\'' +
                ", order_statu='" + order_statu + '\'' +
                ", title='" + title + '\'' +
                ", service_date='" + service_date + '\'' +
                ", service_time='" + service_time + '\'' +
                ", plan_hous='" + plan_hous + '\'' +
                ", payment_prcie='" + payment_prcie + '\'' +
                ", remarks='" + remarks + '\'' +
                ", payment_otherprcie='" + payment_otherprcie + '\'' +
                ", other_remarks='" + other_remarks + '\'' +
                ", grownUp_number='" + grownUp_number + '\'' +
                ", children_number='" + children_number + '\'' +
                ", sort='" + sort + '\'' +
                ", service_id='" + service_id + '\'' +
                ", cityid='" + cityid + '\'' +
                ", service_type='" + service_type + '\'' +
                ", service_begin_trip='" + service_begin_trip + '\'' +
                ", service_end_trip='" + service_end_trip + '\'' +
                ", service_begin='" + service_begin + '\'' +
                ", service_end='" + service_end + '\'' +
                ", stars='" + stars + '\'' +
                ", tag='" + tag + '\'' +
                ", serviceState=" + serviceState +
                ", notice_lookTrip=" + notice_lookTrip +
                ", cityName='" + cityName + '\'' +
                '}';
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSrvId() {
        return srvId;
    }

    public void setSrvId(String srvId) {
        this.srvId = srvId;
    }

    public String getOrder_statu() {
        return order_statu;
    }

    public void setOrder_statu(String order_statu) {
        this.order_statu = order_statu;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getService_date() {
        return service_date;
    }

    public void setService_date(String service_date) {
        this.service_date = service_date;
    }

    public String getService_time() {
        return service_time;
    }

    public void setService_time(String service_time) {
        this.service_time = service_time;
    }

    public String getPlan_hous() {
        return plan_hous;
    }

    public void setPlan_hous(String plan_hous) {
        this.plan_hous = plan_hous;
    }

    public String getPayment_prcie() {
        return payment_prcie;
    }

    public void setPayment_prcie(String payment_prcie) {
        // Accepts any text, including null, which replaces the "0" default.
        this.payment_prcie = payment_prcie;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPayment_otherprcie() {
        return payment_otherprcie;
    }

    public void setPayment_otherprcie(String payment_otherprcie) {
        this.payment_otherprcie = payment_otherprcie;
    }

    public String getOther_remarks() {
        return other_remarks;
    }

    public void setOther_remarks(String other_remarks) {
        this.other_remarks = other_remarks;
    }

    public String getGrownUp_number() {
        return grownUp_number;
    }

    /**
     * No check ties the adult and child counts to any total; each one is set on its own.
     */
    public void setGrownUp_number(String grownUp_number) {
        this.grownUp_number = grownUp_number;
    }

    public String getChildren_number() {
        return children_number;
    }

    public void setChildren_number(String children_number) {
        this.children_number = children_number;
    }
}
