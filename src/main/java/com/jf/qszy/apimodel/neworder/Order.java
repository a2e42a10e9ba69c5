/*
 * One group of orders: the count comes as its own int, separate from the list, so the two are not
 * checked against each other.
 */
package com.jf.qszy.apimodel.neworder;

import java.util.List;

/**
 * 一组订单（待支付、进行中、已完成各一组）：个数和订单。
 */
public class Order {

    private int orderAmount;
    private List<OrderList> orderList;

    public int getOrderAmount() {
        return orderAmount;
    }

    public List<OrderList> getOrderList() {
        return orderList;
    }
}
