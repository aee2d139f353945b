/*
 * Mutable result of creating an order, holding the trade number, the channel trade number, an
 * extra info string and an int result code.
 */
package com.calvero.client.commonservice.voucher;

import com.calvero.client.api.ErrorCode;

/**
 * 代金券
 * 创建订单返回参数
 */
public class CreateOrderResponse {

    public static final String CODE_SUCCESS = "0";

    private String tradeNo;
    /**
     * Starts as ErrorCode.FAILED, so a response counts as failed until setCode runs.
     * ParseJson.parseOfficialOrder fills only the three strings and leaves this default in place.
     */
    private int code = ErrorCode.FAILED;
    private String channelTradeNo;
    private String extInfo;


    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getChannelTradeNo() {
        return channelTradeNo;
    }

    public void setChannelTradeNo(String channelTradeNo) {
        this.channelTradeNo = channelTradeNo;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
