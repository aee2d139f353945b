/*
 * Two-way result of a product-details query: the ProductDetails list that was found, or a billing
 * code and message.
 */
package com.calvero.client.website.iap;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Receives the product details Google Play found (unknown ids are left out), or the billing
 * response code of a failed query.
 */
public interface ISkuDetailCallback {

    void onSkuDetailList(List<ProductDetails> skuDetailsList);

    void onSkuFailed(int code, String message);
}
