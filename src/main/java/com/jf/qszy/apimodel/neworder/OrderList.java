/*
 * One order as the list shows it. Ids, status, type, dates and counts arrive as text, while the
 * money fields payment_prcie, payment_otherprcie, total, coupon and salePrice are doubles. The
 * class exposes them through getters only and never derives one value from another. Field names
 * keep their spelling, such as order_statu, plan_hous and payment_prcie.
 */
package com.jf.qszy.apimodel.neworder;

/**
 * 订单列表中的一个订单（服务、时间、费用、向导、评价）。
 */
public class OrderList {

    private String orderId;
    private String companionId;
    private String title;
    private String cityName;
    private String cityid;
    /** 订单状态码：10 待支付，19 重新支付，30 待确认，33 待开始，34 服务中，50-52 待评价/已评价，500-503 取消 */
    private String order_statu;
    /**
     * service_type and service_id are text, unlike the long srvId in the home page model.
     */
    private String service_type;
    private String service_id;
    private String service_date;
    private String service_time;
    private String plan_hous;
    private String grownUp_number;
    private String order_datetime;
    /**
     * Money is held as a double, which cannot store values such as 0.1 exactly, so sums should be
     * rounded before display.
     */
    private double payment_prcie;
    private double payment_otherprcie;
    /**
     * total is read as received; this class does not compute it from payment_prcie,
     * payment_otherprcie and coupon.
     */
    private double total;
    private double coupon;
    private String couponId;
    private double salePrice;
    /**
     * tip, tag and stars stay text, so the caller must parse a rating.
     */
    private String tip;
    private String tag;
    private String stars;
    private String icon_url;
    private String userName;
    /**
     * An int flag that reads 0 when never assigned.
     */
    private int isChecked;
    private String remarks;
    private String other_remarks;

    public String getOrderId() {
        return orderId;
    }

    public String getCompanionId() {
        return companionId;
    }

    public String getTitle() {
        return title;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityid() {
        return cityid;
    }

    public String getOrder_statu() {
        return order_statu;
    }

    public String getService_type() {
        return service_type;
    }

    public String getService_id() {
        return service_id;
    }

    public String getService_date() {
        return service_date;
    }

    public String getService_time() {
        return service_time;
    }

    public String getPlan_hous() {
        return plan_hous;
    }

    public String getGrownUp_number() {
        return grownUp_number;
    }

    public String getOrder_datetime() {
        return order_datetime;
    }

    public double getPayment_prcie() {
        return payment_prcie;
    }

    public double getPayment_otherprcie() {
        return payment_otherprcie;
    }

    public double getTotal() {
        return total;
    }

    public double getCoupon() {
        return coupon;
    }

    public String getCouponId() {
        return couponId;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public String getTip() {
        return tip;
    }

    public String getTag() {
        return tag;
    }

    public String getStars() {
        return stars;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getUserName() {
        return userName;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getOther_remarks() {
        return other_remarks;
    }
}
