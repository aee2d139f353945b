/*
 * Receives the pay info together with the parsed response once an order is created.
 */
package com.calvero.client.commonservice.voucher;

import com.calvero.client.api.entity.PayInfo;

public interface OrderCallBack {
    void onOrderCreated(PayInfo payInfo,CreateOrderResponse createOrderResponse);

}
