/*
 * Holds one order row with its id, time, companion, user name, icon, total and status, plus
 * boolean flags isChanged, isShow and isCancel, an int i and a list of TestBean details. The
 * toString method builds a readable dump of the order and, through the list's own toString, of
 * each TestBean.
 */
package com.jf.qszy.apimodel.orderbean;

import java.util.List;

public class OrderListBean {

    /**
     * All three flags start false; isChanged and i are left out of toString, so they never appear
     * in its output.
     */
    private boolean isChanged = false;
    private int i;
    /**
     * Starts as an empty string, unlike the other String fields, which stay null until set.
     */
    private String orderId = "";
    private String order_datetime;
    private String companionId;
    private String userName;
    private String icon_url;
    private String total;
    private String order_statu;

    private boolean isShow = false;
    private boolean isCancel = false;

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    /**
     * String concatenation turns a null field into the text null, and test is printed through
     * List.toString, which calls TestBean.toString for each entry.
     */
    @Override
    public String toString() {
        return "OrderList{" +
                "orderId='" + orderId + '\'' +
                ", order_datetime='" + order_datetime + '\'' +
                ", companionId='" + companionId + '\'' +
                ", userName='" + userName + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", total='" + total + '\'' +
                ", order_statu='" + order_statu + '\'' +
                ", isShow=" + isShow +
                ", isCancel=" + isCancel +
                ", test=" + test +
                '}';
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public String getOrder_statu() {
        return order_statu;
    }

    public void setOrder_statu(String order_statu) {
        this.order_statu = order_statu;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Declared after the methods that use it, which Java allows for instance fields; it stays null
     * until setTest is called.
     */
    private List<TestBean> test;

    public String getOrder_datetime() {
        return order_datetime;
    }

    public void setOrder_datetime(String order_datetime) {
        this.order_datetime = order_datetime;
    }

    public String getCompanionId() {
        return companionId;
    }

    public void setCompanionId(String companionId) {
        this.companionId = companionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<TestBean> getTest() {
        return test;
    }

    /**
     * Stores the given list reference itself, so later changes to that list appear in getTest and
     * toString.
     */
    public void setTest(List<TestBean> test) {
        this.test = test;
    }
}
