/*
 * Holds the relative endpoint paths that CommonService appends to the SDK root API.
 */
package com.calvero.client.commonservice;

public interface UrlConst {
    /**
     * 域名配置
     */
    String HOST_CONFIG_URL = "uout/info/get/switchInfo/v2";

    /**
     * 获取渠道code
     */
    String HOST_LOGIN_CODE_URL = "uout/third/pay/user/login/code";


}
