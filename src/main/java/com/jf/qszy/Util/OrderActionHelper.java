/*
 * Turns an order action into a change to UserCache's list of orders in service. START inserts or
 * replaces a row with the order id, the companion id, the saved user_id and the current time
 * string. FINISH deletes the row. Any other action code changes nothing.
 */
package com.jf.qszy.Util;

import android.content.Context;

import com.jf.qszy.apimodel.guide.OrderInfo;

/**
 * 订单上的操作：开始服务（1）后记录该订单的轨迹，结束服务（2）后不再记录；查看轨迹（3）不改变记录。
 */
public class OrderActionHelper {

    public static final int START = 1;
    public static final int FINISH = 2;

    private final Context context;

    public OrderActionHelper(Context context) {
        this.context = context;
    }

    public void recordAction(String orderId, String companionId, int action) {
        UserCache cache = UserCache.getInstance(context);
        if (action == START) {
            cache.addOrder(new OrderInfo(orderId, companionId, SpUtil.getString("user_id"), BitmapDecoder.currentTimeString()));
        } else if (action == FINISH) {
            cache.removeOrder(orderId);
        }
    }

    public void track(String orderId, String companionId, int action) {
        recordAction(orderId, companionId, action);
    }
}
