// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, v6 API shape):
// hears the answer of BillingClient.queryPurchasesAsync.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
