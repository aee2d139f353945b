/*
 * Delivers the result code of a voucher balance query together with the voucher amount.
 */
package com.calvero.client.commonservice.voucher;

public interface VoucherBalanceCallback {
    public void onVoucherBalance(int result, long voucher);
}
