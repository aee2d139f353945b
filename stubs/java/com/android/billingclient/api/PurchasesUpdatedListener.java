// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, v6 API shape):
// hears the outcome of every purchase flow (purchases is null unless the result is OK).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
