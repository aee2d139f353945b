package com.calvero.client.api.callback;

/**
 * 支付接口.
 */
public interface PayCallBack {

    /**
     * 支付结果回调接口
     *
     * @param code
     */
    void onPayResult(int code);

    /**
     * 渠道方自有官网支付
     *
     * @param url 支付地址
     */
    void onCallOfficialPay(String url);
}
