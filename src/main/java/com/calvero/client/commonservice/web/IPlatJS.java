/*
 * Lists the calls the web page can make into the app: closing, toasts, loading and info queries.
 */
package com.calvero.client.commonservice.web;

/**
 * 暴露给Web使用的接口
 */
interface IPlatJS {


    void hideLoading();

    void webClose();

    String getDeviceInfo();

    String getPlatAppInfo();

    String getCpCustomParams();

    void showToastForJS(String content);

    void intentVivoGame();
}
