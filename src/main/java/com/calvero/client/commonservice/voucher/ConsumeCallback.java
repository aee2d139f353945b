package com.calvero.client.commonservice.voucher;

/**
 * 消耗结果回调接口
 * onSuccess 消耗成功
 * onFailure 消耗失败
 */
public interface ConsumeCallback {
    /**
     * Neither callback carries a payload; a failure reports only an integer code.
     */
    public void onSuccess();

    public void onFailure(int errorCode);
}
