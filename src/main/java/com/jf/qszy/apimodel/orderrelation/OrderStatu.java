/*
 * Getter-only pair of a guide account id and an int order count.
 */
package com.jf.qszy.apimodel.orderrelation;

/**
 * 与一位向导之间未完成的订单数。
 */
public class OrderStatu {

    /** 向导的即时消息账号 */
    private String supplieri_d;
    private int quantity;

    public String getSupplieri_d() {
        return supplieri_d;
    }

    public int getQuantity() {
        return quantity;
    }
}
