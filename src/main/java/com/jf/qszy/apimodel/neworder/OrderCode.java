/*
 * Getter-only holder for the tourist order list reply; data is a list of Order groups.
 */
package com.jf.qszy.apimodel.neworder;

import java.util.List;

/**
 * 游客订单列表的应答：三组订单。
 */
public class OrderCode {

    private String code;
    private String msg;
    private List<Order> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Order> getData() {
        return data;
    }
}
