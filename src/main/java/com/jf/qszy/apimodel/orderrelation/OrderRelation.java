/*
 * Getter-only holder for the reply with open order counts per guide; data is a list of OrderStatu.
 */
package com.jf.qszy.apimodel.orderrelation;

import java.util.List;

/**
 * 游客与各向导之间订单数的应答。
 */
public class OrderRelation {

    private String code;
    private String msg;
    private List<OrderStatu> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<OrderStatu> getData() {
        return data;
    }
}
