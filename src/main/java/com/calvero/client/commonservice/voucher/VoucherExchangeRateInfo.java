/*
 * Serializable value object for one exchange rate, holding a money amount kept as a string, its
 * currency, and the matching voucher amount. ParseJson fills it from the voucherExchangeRateInfo
 * response object and saves it with ObjectSaveUtils.
 */
package com.calvero.client.commonservice.voucher;

import java.io.Serializable;

/**
 * 代金券汇率
 *
 */
public class VoucherExchangeRateInfo implements Serializable {

    // 汇率
    private String exchangeRealMoney;

    // 汇率对应的代金券
    private long exchangeVoucher;

    // 汇率对应的货币类型
    private String exchangeCurrency;


    public String getExchangeRealMoney() {
        return exchangeRealMoney;
    }

    public void setExchangeRealMoney(String exchangeRealMoney) {
        this.exchangeRealMoney = exchangeRealMoney;
    }

    /**
     * Returns 0 when the value was never set.
     */
    public long getExchangeVoucher() {
        return exchangeVoucher;
    }

    public void setExchangeVoucher(long exchangeVoucher) {
        this.exchangeVoucher = exchangeVoucher;
    }

    public String getExchangeCurrency() {
        return exchangeCurrency;
    }

    public void setExchangeCurrency(String exchangeCurrency) {
        this.exchangeCurrency = exchangeCurrency;
    }

}
