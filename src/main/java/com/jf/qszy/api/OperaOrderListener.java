package com.jf.qszy.api;

/**
 * Tells the order list to refresh after an operation on an order or one of its child orders.
 */
public interface OperaOrderListener {

    /**
     * 通知订单列表刷新页面
     * @param orderNo 订单编号
     * @param childOrderNo 子单编号
     * @param operaType 操作类型
     * @param resultCode 操作结果
     */
    void onOrderOperated(String orderNo, String childOrderNo, int operaType, int resultCode);

}
