package com.calvero.client.api.callback;

import com.calvero.client.api.entity.GooglePurchaseInfo;

import java.util.List;

/**
 * Receives either the purchase list with a result code or a Google Play connection failure.
 */
public interface GooglePlayPayListCallback {
    /**
     * 支付结果回调接口
     *
     * @param code
     */
    void onPayPurchaseList(int code, List<GooglePurchaseInfo> purchaseHistoryRecordList);

    /**
     * GooglePlay连接失败
     *
     * @param responseCode    响应码
     * @param debugMessage    信息
     */
    void onPayConnectFailed(int responseCode, String debugMessage);

}
