package com.calvero.client.api.callback;

import com.calvero.client.api.entity.GooglePurchaseInfo;
import com.calvero.client.api.entity.PayInfo;

/**
 * Reports one purchase outcome: success, failure, cancel by the user, or connection failure. Every
 * method also carries a PayInfo extra.
 */
public interface GooglePlayPurchaseCallback {
    /**
     * 支付结果回调接口
     *
     * @param code
     */
    void onPayPurchaseSuccess(int code, GooglePurchaseInfo purchase, PayInfo extra);

    /**
     * 支付失败
     *
     * @param responseCode   响应码
     * @param debugMessage   Debug信息
     * @param extra 支付附加属性
     */
    void onPayPurchaseFailed(int responseCode, String debugMessage, PayInfo extra);

    /**
     * 支付被用户取消
     *
     * @param responseCode   响应码
     * @param debugMessage   Debug信息
     * @param extra 支付附加属性
     */
    void onPayPurchaseCancel(int responseCode, String debugMessage, PayInfo extra);

    /**
     * GooglePlay连接失败
     *
     * @param responseCode   响应码
     * @param debugMessage   Debug信息
     * @param extra 支付附加属性
     */
    void onPayConnectFailed(int responseCode, String debugMessage, PayInfo extra);

}
