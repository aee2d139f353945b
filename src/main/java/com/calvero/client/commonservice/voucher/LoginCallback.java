/*
 * Login result callback. The failure handler does nothing by default, so overriding it is
 * optional.
 */
package com.calvero.client.commonservice.voucher;

/**
 * 登录回调
 */
public interface LoginCallback {
    void onSuccess();

    default void onFailure(int errorCode){}
}
