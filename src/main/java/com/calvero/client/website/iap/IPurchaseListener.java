/*
 * Callback set for one purchase flow: success carrying a GooglePurchaseInfo, failure with a
 * billing code and message, or a list of Purchase objects.
 */
package com.calvero.client.website.iap;

import com.android.billingclient.api.Purchase;
import com.calvero.client.api.entity.GooglePurchaseInfo;

import java.util.List;

/**
 * Hears the outcome of a purchase flow started through BillingImpl. Failure codes are Google Play
 * billing response codes.
 */
public interface IPurchaseListener {

    void onPurchaseSuccess(GooglePurchaseInfo googlePurchaseInfo);

    void onPurchaseFailed(int responseCode, String message);

    void onPurchaseOwn(List<Purchase> list);
}
