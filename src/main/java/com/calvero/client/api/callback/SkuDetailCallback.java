/*
 * Callback for a product query: a success list, or a failure code and message.
 */
package com.calvero.client.api.callback;

import com.calvero.client.api.entity.SkuDetailsInfo;

import java.util.List;

/**
 * Receives the product details found in Google Play, or the billing code of a failed query.
 */
public interface SkuDetailCallback {

    void onSuccess(List<SkuDetailsInfo> skuDetailsInfoList);

    /**
     * Called instead of onSuccess, never together with it for one query.
     */
    void onFailed(int code, String msg);
}
