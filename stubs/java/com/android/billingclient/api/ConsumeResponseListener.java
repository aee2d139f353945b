// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, v6 API shape):
// hears the answer of BillingClient.consumeAsync.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
