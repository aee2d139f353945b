/*
 * Integer result codes, all distinct, grouped by range: 200 and 300 general, 301 to 303 voucher,
 * 401 and 402 face-image list, 2100 cancel, 2110 token, 3001 to 3004 log upload, and 4000 to 4006
 * store purchase. 4000 is a success code inside the purchase range, so that range alone does not
 * mean failure.
 */
package com.calvero.client.api;

public class ErrorCode {
    /**
     * Callers compare exact values; 200 is the general success code, while 4000 is the separate
     * purchase-list success.
     */
    public static final int SUCCESS = 200;
    public static final int FAILED = 300 ;


    /**
     * 获取代金卷失败
     */
    public static final int VOUCHER_GET_FAILED = 301;

    /**
     * 代金卷开关关闭
     */
    public static final int VOUCHER_SWITCH_OFF = 302;

    public static final int GOODS_NOT_IN_VOUCHER = 303 ;

    /** 接口回调错误码 **/
    /* 获取作订单列表成功 */
    public static final int PAY_PURCHASE_LIST_SUCCESS = 4000;

    /* 初始化建立连接失败 */
    public static final int PAY_CONNECT_FAILED = 4001;

    /* 没有订单 */
    public static final int PAY_NO_PURCHASE = 4002;

    /* 支付失败 */
    public static final int PAY_FAILED = 4003;

    /* 支付挂起 */
    public static final int PAY_PENDING = 4004;

    /* 特点功能不支持 */
    public static final int PAY_FEATURE_NOT_SUPPORTED = 4005;

    /* sku 已经失效 */
    public static final int PAY_ITEM_UNAVAILABLE = 4006;


    /** 日志上报的错误码 **/
    /* 上报日志失败 */
    public static final int LOGGY_FAILED_ = 3001;

    /* 请求上传数据发生异常  */
    public static final int LOGGY_DATA_FAILED = 3002;

    /* 上传文件发送异常 */
    public static final int LOGGY_FILE_FAILED = 3003;

    /* 清理文件夹为空 */
    public static final int LOGGY_FILE_EMPTY = 3004;

    /***  显示代金卷多图列表 */
    /* 后台未开通 */
    public static final int IMAGE_LIST_EMPTY = 401;

    /* 关闭界面 */
    public static final int IMAGE_CLOSE = 402;

    /* 用户取消操作 */
    public static final int CANCEL = 2100;

    /* token 失效，客户端销毁 */
    public static final int PAY_TOKEN_INVALID = 2110;
}
