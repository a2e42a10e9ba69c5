/*
 * Callback with no arguments, signalling that order data should be reloaded.
 */
package com.jf.qszy.api;

public interface OrderNeedRefreshListener {

    void onOrderNeedRefresh();

}
