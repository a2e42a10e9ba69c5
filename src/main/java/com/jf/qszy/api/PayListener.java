/*
 * Callback reporting a payment outcome by payment type and trade number.
 */
package com.jf.qszy.api;

public interface PayListener {

    void onPayResult(String payType, String outTradeNo);

}
