/*
 * Reports whether fetching the goods list succeeded, or failed with an error code.
 */
package com.calvero.client.commonservice.voucher;

public interface GetGoodListCallback {
    void getGoodsList();
    void getGoodsListFailure(int errCode);
}
